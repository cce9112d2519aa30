// Stand-in for the Tapjoy SDK: logs the connect request that would be sent.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "connect " + appId);
	}
}
