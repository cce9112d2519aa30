package com.brivolix.superrun;

import com.brivolix.superrun.abs.AbsUnityActivity;

/**
 * The game's launcher activity. The ids are placeholders; they are constants because the base class
 * reads getPurchaseId and getSkuId before this class is constructed.
 */
public class MainActivity extends AbsUnityActivity {
	private static final String[] SKUS = { "sku_0", "sku_1", "sku_2", "sku_3", "sku_4", "sku_5", "sku_6" };

	@Override
	public String getFlurryId() {
		return "FLURRY_ID";
	}

	@Override
	public boolean isFlurry() {
		return true;
	}

	@Override
	public String getAdmobId() {
		return "ADMOB_ID";
	}

	@Override
	public String getGAId() {
		return "GA_ID";
	}

	@Override
	public boolean isPlatform() {
		return true;
	}

	@Override
	public String getTapjoyAppId() {
		return "TAPJOY_APP_ID";
	}

	@Override
	public String getTapjoySecretKey() {
		return "TAPJOY_SECRET_KEY";
	}

	@Override
	public boolean isTapjoy() {
		return true;
	}

	@Override
	public boolean isLandscape() {
		return true;
	}

	@Override
	public boolean isTestTime() {
		return false;
	}

	@Override
	public String getPurchaseId() {
		return "BILLING_KEY";
	}

	@Override
	public String[] getSkuId() {
		return SKUS;
	}
}
