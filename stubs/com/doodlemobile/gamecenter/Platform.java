// Stand-in for the game-center SDK's Platform, with no ad or time server behind it: each ad request is
// logged and the ad states are kept for the is... queries; server time is this machine's clock.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	public static Resources.InAppBillingStartConsumeListener consumeListener;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;
	private static Activity activity;
	private static Handler handler;
	private static boolean fullScreenSmallReady, fullScreenSmallShowing, fullScreenShowing;

	public static void setFull_Admob_ID(String id) {
		Log.i("Platform", "AdMob id " + id);
	}

	public static void onCreate(Activity a, boolean landscape, boolean testTime) {
		activity = a;
		handler = null;
		fullScreenSmallReady = fullScreenSmallShowing = fullScreenShowing = false;
		Log.i("Platform", "create landscape=" + landscape + " testTime=" + testTime);
	}

	public static void onStart() {
		Log.i("Platform", "start");
	}

	public static void onResume() {
		Log.i("Platform", "resume");
	}

	public static void onPause() {
		Log.i("Platform", "pause");
	}

	public static void onStop() {
		Log.i("Platform", "stop");
	}

	public static void onDestroy() {
		activity = null;
		Log.i("Platform", "destroy");
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
		consumeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static boolean isFullScreenSmallIsReady() {
		return fullScreenSmallReady;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing;
	}

	public static boolean isFullScreenShowing() {
		return fullScreenShowing;
	}

	public static void getServerTime() {
		answerTime();
	}

	public static void getTestServerTime() {
		answerTime();
	}

	// 0 when no network is connected: the failure that the listener checks.
	private static void answerTime() {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		serverTimeListener.onServerTimeRecived(info != null && info.isConnected() ? System.currentTimeMillis() : 0);
	}

	public static Handler getHandler(Activity a) {
		if (handler == null) {
			handler = new Handler(a.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					handle(msg);
				}
			};
		}
		return handler;
	}

	// 0 and 4 load the ads, 9 shows the small full-screen ad, 17 the exit ad, 16 closes what shows,
	// 5 and 6 show and hide the feature view, 2 opens more games.
	private static void handle(Message msg) {
		Log.i("Platform", "message " + msg.what + " " + msg.arg1 + "," + msg.arg2 + " " + msg.obj);
		switch (msg.what) {
		case 0:
		case 4:
			fullScreenSmallReady = true;
			break;
		case 9:
			fullScreenSmallShowing = true;
			break;
		case 17:
			fullScreenShowing = true;
			break;
		case 16:
			if (fullScreenShowing || fullScreenSmallShowing) {
				fullScreenShowing = fullScreenSmallShowing = false;
				fullScreenCloseListener.onFullSCreenClosed();
			}
			break;
		}
	}
}
