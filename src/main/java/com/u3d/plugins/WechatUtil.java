package com.u3d.plugins;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

/**
 * Holds the app's one WeChat API, made for the game's activity.
 */
public class WechatUtil {

	public static final String WX_CMD = "wx_resp";

	// The app's WeChat app id, as registered on WeChat's open platform.
	private static final String APP_ID = "wx0000000000000000";

	private static IWXAPI api;

	public static IWXAPI GetAPI() {
		// The API is made on the first call with the activity current then, and later calls reuse
		// it.
		if (api == null) {
			// The true asks the SDK to check WeChat's app signature.
			api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, APP_ID, true);
		}
		return api;
	}
}
