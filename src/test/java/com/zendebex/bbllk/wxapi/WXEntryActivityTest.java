/*
 * Drives WXEntryActivity under Robolectric with intents built by the WeChat SDK's own message
 * sender. Each test starts the activity, checks that it finished, and reads what it sent to Unity
 * back from the log, where UnityPlayer writes each message under the tag "Unity". Login replies,
 * share replies, mini-program replies, requests from WeChat, replies delivered to an open activity
 * and intents without WeChat's token are each covered.
 */
package com.zendebex.bbllk.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Before
	public void startGame() {
		// WechatUtil.GetAPI builds its API from currentActivity, so a live activity is set before
		// every test.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The intent WeChat sends with a message: the SDK's own sender's, plus WeChat's token. */
	private static Intent fromWeChat(Consumer<Bundle> message) {
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = new Bundle();
		message.accept(args.bundle);
		MMessageActV2.send(app, args);
		// The sender only starts an activity, so the intent is taken from the shadow application
		// instead of running it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
	}

	private static Intent auth(String transaction) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.transaction = transaction;
		resp.code = "c0de";
		resp.state = "st";
		resp.lang = "zh_CN";
		resp.country = "CN";
		return fromWeChat(resp::toBundle);
	}

	private static Intent share(String transaction) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = transaction;
		resp.errCode = -2;
		resp.errStr = "cancelled";
		return fromWeChat(resp::toBundle);
	}

	/** Starts the activity with the intent and tells whether it finished. */
	private static boolean start(Intent intent) {
		// isFinishing is true once the activity has called finish after handling the intent.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing();
	}

	/** The messages Unity got since the last call. */
	private static String toUnity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Cuts the "AndroidBridge.OnAndroidMessage: " prefix that UnityPlayer logs, leaving
			// the JSON.
			messages.add(item.msg.substring(item.msg.indexOf('{')));
		}
		// Clearing the log makes the next call see only newer messages.
		ShadowLog.clear();
		// List.toString gives "[a, b]", or "[]" when nothing was sent.
		return messages.toString();
	}

	@Test
	public void login_sendsCodeToUnity() {
		assertTrue(start(auth("Get_Auth")));
		// Type 1 is a login reply, and the tag "Get_Auth" maps to actiontype 0.
		assertEquals("[{\"cmd\":\"wx_resp\",\"type\":1,\"errCode\":0,\"transaction\":\"Get_Auth\",\"actiontype\":0,"
				+ "\"code\":\"c0de\",\"state\":\"st\",\"lang\":\"zh_CN\",\"country\":\"CN\"}]", toUnity());
		start(auth("transaction_on_login"));
		// The tag "transaction_on_login" maps to actiontype 8 instead.
		assertTrue(toUnity().contains("\"actiontype\":8,\"code\":\"c0de\""));
	}

	@Test
	public void share_mapsEachTagToItsActionType() {
		String[] tags = {"unknown", "Share_Text", "Share_Image", "Share_Video", "Share_Music", "Share_Emoji",
				"Share_WebPage", "Share_File"};
		for (int i = 0; i < tags.length; i++) {
			assertTrue(start(share(tags[i])));
			// The tag at index i maps to actiontype i, so "Share_Image" at index 2 gives 2. The
			// "unknown" tag at index 0 gives -1.
			assertEquals("[{\"cmd\":\"wx_resp\",\"type\":2,\"errCode\":-2,\"errStr\":\"cancelled\",\"transaction\":\""
					+ tags[i] + "\",\"actiontype\":" + (i == 0 ? -1 : i) + "}]", toUnity());
		}
	}

	@Test
	public void miniProgram_sendsExtMsgToUnity() {
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.extMsg = "room=42";
		assertTrue(start(fromWeChat(resp::toBundle)));
		// The command is UnityAppInterface.CMD_WX_LAUNCH_MINIPROGRAM, and extMsg is sent as "msg".
		assertEquals("[{\"cmd\":\"wx_launch_miniprogram\",\"msg\":\"room=42\"}]", toUnity());
	}

	@Test
	public void requestFromWeChat_finishesWithoutMessage() {
		// A request from WeChat, not a reply, still finishes the activity but sends nothing.
		assertTrue(start(fromWeChat(new GetMessageFromWX.Req()::toBundle)));
		assertEquals("[]", toUnity());
	}

	@Test
	public void replyToOpenActivity_isHandled() {
		// Starts with an empty intent, then delivers the reply through newIntent, as for an
		// activity already open.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup()
				.newIntent(share("Share_Image")).get().isFinishing());
		assertTrue(toUnity().contains("\"actiontype\":2"));
	}

	@Test
	public void intentNotFromWeChat_isRefused() {
		// An emptied token or a replaced checksum extra each leave the activity running with
		// nothing sent.
		assertFalse(start(auth("Get_Auth").putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, "")));
		assertFalse(start(auth("Get_Auth").putExtra("_mmessage_checksum", new byte[16])));
		assertEquals("[]", toUnity());
	}

	@Test
	public void malformedReplies_sendNothing() {
		// A share reply carrying the login tag finishes the activity but sends nothing.
		assertTrue(start(share("Get_Auth")));
		assertEquals("[]", toUnity());
	}
}
