// Stand-in for the game-center SDK's goods: one SKU and what its purchase does.
package com.doodlemobile.gamecenter.billing;

import com.doodlemobile.gamecenter.billing.util.Purchase;

public abstract class Goods {
	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess(Purchase purchase);
}
