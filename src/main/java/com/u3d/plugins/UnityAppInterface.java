package com.u3d.plugins;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages from the Android side to the Unity game.
 */
public class UnityAppInterface {

	public static final String CMD_WX_LAUNCH_MINIPROGRAM = "wx_launch_miniprogram";

	/**
	 * The game's scene needs an object with this name and this method to receive these messages.
	 */
	private static final String GAME_OBJECT = "AndroidBridge";
	private static final String METHOD = "OnAndroidMessage";

	public static void SendMessageToUnity(String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message);
	}
}
