// Stand-in for the game-center SDK's listener types.
package com.doodlemobile.gamecenter.fullscreen;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

/**
 * Callbacks that Platform and Store invoke: server time, purchase consumption, full-screen close.
 */
public class Resources {
	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	public interface InAppBillingStartConsumeListener {
		void onInAppBillingStartConsume(IabHelper mHelper, Purchase purchase,
				IabHelper.OnConsumeFinishedListener mConsumeFinishedListener);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
