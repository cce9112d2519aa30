// Stand-in for the game-center SDK's record of one purchase.
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {
	public final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}
}
