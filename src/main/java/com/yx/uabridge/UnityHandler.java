package com.yx.uabridge;

import com.unity3d.player.UnityPlayer;

/**
 * Bridge from Android to the game's Unity scripts: every call reaches the one game object of the Unity
 * side, with the message's name as the method and the value, if any, as its text.
 */
public class UnityHandler {
	public enum Message {
		onCreate, onStart, onResume, onPause, onStop, onDestroy, onFullScreenClosed
	}

	private static final String GAME_OBJECT = "AndroidBridge";
	private static final UnityHandler instance = new UnityHandler();

	public static UnityHandler getInstance() {
		return instance;
	}

	public void sendMessage(Message message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, message.name(), "");
	}

	public void onGetServerTime(long time) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onGetServerTime", String.valueOf(time));
	}

	public void onPurchaseSuccess(int i) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onPurchaseSuccess", String.valueOf(i));
	}
}
