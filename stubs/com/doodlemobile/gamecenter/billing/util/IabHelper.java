// Stand-in for the game-center SDK's billing helper: consuming a purchase is logged and reported.
package com.doodlemobile.gamecenter.billing.util;

import android.util.Log;

public class IabHelper {
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Log.i("Billing", "consume " + purchase.sku);
		listener.onConsumeFinished(purchase);
	}
}
