// Stand-in for the game-center SDK's billing store, with no billing service behind it. It answers unpaid:
// a purchase ends with no success, unless a test has called setPaid(true) after the store was made.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Store {
	static final int REQUEST_CODE = 10001;
	private static boolean paid;
	private final Goods[] goods;
	private Activity activity;
	private final Handler billingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			purchase(goods[msg.what]);
		}
	};

	public Store(String key, Goods... goods) {
		this.goods = goods;
		paid = false;
	}

	/** Only a test calls this. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
		Log.i("Billing", "store started");
	}

	public void onDestroy() {
		activity = null;
		Log.i("Billing", "store closed");
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		Log.i("Billing", "purchase result " + resultCode);
		return true;
	}

	private void purchase(Goods g) {
		if (activity == null || !paid) {
			Log.i("Billing", "purchase of " + g.sku + " not paid");
			return;
		}
		Purchase purchase = new Purchase(g.sku);
		g.onPurchaseSuccess(purchase);
		Platform.consumeListener.onInAppBillingStartConsume(new IabHelper(), purchase,
				new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase p) {
						Log.i("Billing", "consumed " + p.sku);
					}
				});
	}
}
