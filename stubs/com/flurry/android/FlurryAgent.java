// Stand-in for the Flurry analytics SDK: logs the sessions and events that would be sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "session end");
	}

	public static void logEvent(String name) {
		Log.i("Flurry", "event " + name);
	}

	public static void logEvent(String name, Map<String, String> params) {
		Log.i("Flurry", "event " + name + " " + params);
	}
}
