/*
 * Receives WeChat SDK callbacks and forwards their results to Unity as JSON strings. onCreate and
 * onNewIntent pass the launching intent to the shared API returned by WechatUtil.GetAPI(), which
 * calls onReq or onResp on this activity. onResp maps the response's transaction tag to a numeric
 * action type, builds a JSON message and hands it to UnityAppInterface.SendMessageToUnity. Both
 * callbacks then close the activity.
 */
package com.zendebex.bbllk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.u3d.plugins.UnityAppInterface;
import com.u3d.plugins.WechatUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String TAG = "MicroMsg.WXEntryActivity";


	//操作类型
	public static String transaction_Get_Auth			="Get_Auth";		//微信授权
	
	/**
	 * onResp compares resp.transaction with these tags using equals, so an outgoing request must
	 * carry exactly one of these strings for its response to get an action type other than -1;
	 * since the fields are not final, reassigning one changes what onResp matches.
	 */
	public static String transaction_Share_Text			="Share_Text";		//文本分享
	public static String transaction_Share_Image		="Share_Image";		//图片分享
	public static String transaction_Share_Video		="Share_Video";		//视频分享
	public static String transaction_Share_Music		="Share_Music";		//音乐分享	
	public static String transaction_Share_Emoji		="Share_Emoji";		//表情分享
	public static String transaction_Share_WebPage		="Share_WebPage";	//网页分享
	public static String transaction_Share_File			="Share_File";      //文件分享
	public static String transaction_on_login			="transaction_on_login";      //登录

	/**
	 * Holds the activity weakly so a pending message cannot keep a finished activity alive;
	 * handleMessage acts on nothing.
	 */
	private static class MyHandler extends Handler{
		private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

		public MyHandler(WXEntryActivity wxEntryActivity) {
			wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
		}

	    @Override
	    public void handleMessage(Message msg){
	}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception while handling the intent is printed and swallowed, and the activity stays
		// open because only onReq and onResp call finish.
		try {
			Intent intent = getIntent();
			WechatUtil.GetAPI().handleIntent(intent, this);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// first created the activity.
		setIntent(intent);
		WechatUtil.GetAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Both branches do nothing, so every request goes straight to finish().
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			break;
		default:
			break;
		}

		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("wechat callback", String.valueOf(resp.transaction));

		// A null transaction also leaves -1, because equals called on a non-null tag returns false
		// for a null argument.
		int actiontype = -1;
		try {

			// Maps the transaction tag set when the request was sent to a number Unity
			// understands; an unknown or missing tag leaves -1.
			if (transaction_Get_Auth.equals(resp.transaction)) {
				actiontype = 0;
			} else if (transaction_Share_Text.equals(resp.transaction)) {
				actiontype = 1;
			} else if (transaction_Share_Image.equals(resp.transaction)) {
				actiontype = 2;
			} else if (transaction_Share_Video.equals(resp.transaction)) {
				actiontype = 3;
			} else if (transaction_Share_Music.equals(resp.transaction)) {
				actiontype = 4;
			} else if (transaction_Share_Emoji.equals(resp.transaction)) {
				actiontype = 5;
			} else if (transaction_Share_WebPage.equals(resp.transaction)) {
				actiontype = 6;
			} else if (transaction_Share_File.equals(resp.transaction)) {
				actiontype = 7;
			} else if (transaction_on_login.equals(resp.transaction)) {
				actiontype = 8;
			}
			Log.e("wechat callback", "actiontype = " + actiontype);


			//类型19：从小程序返回，获取小程序传来的extMsg
			if(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType())
			{
				WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
				String extMsg = launchMiniProgramResp.extMsg;  // 对应小程序组件 <button open-type="launchApp"  app-parameter=""> 中的app-parameter

				JSONObject json = new JSONObject();
				json.put("cmd", UnityAppInterface.CMD_WX_LAUNCH_MINIPROGRAM);
				json.put("msg", extMsg);

				Log.e("wechat callback", "json19 = " + json.toString());
				UnityAppInterface.SendMessageToUnity(json.toString());
			}
			else
			{
				JSONObject json = new JSONObject();

				// Other responses carry the SDK type, error code and text, the raw tag and its
				// mapped number; for example, a response tagged Share_Image gets actiontype 2.
				json.put("cmd", WechatUtil.WX_CMD);
				json.put("type", resp.getType());
				json.put("errCode",resp.errCode);
				json.put("errStr",resp.errStr);
				json.put("transaction",resp.transaction);
				json.put("actiontype",actiontype);
								
				if(actiontype == 0 || actiontype == 8) // 微信授权并且登录
				{
					// If a response tagged Get_Auth or transaction_on_login is not a
					// SendAuth.Resp, this cast throws, the catch prints it, and nothing is sent to
					// Unity.
					SendAuth.Resp itemSendAuth = (SendAuth.Resp) resp;
					if(itemSendAuth != null)
					{					
						json.put("code", itemSendAuth.code);
						json.put("url", itemSendAuth.url);
						json.put("state", itemSendAuth.state);
						json.put("lang", itemSendAuth.lang);
						json.put("country", itemSendAuth.country);							
					}						
				}

				UnityAppInterface.SendMessageToUnity(json.toString());

				Log.e("wechat callback", "jsonelse = " + json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// finish runs after the try block, so the activity closes whether or not the message
		// reached Unity.
		finish();
	}
}
