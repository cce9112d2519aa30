package com.brivolix.superrun.abs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {
	/** Opens the app store's page of pkgName. */
	public static void rate(Context context, String pkgName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
	}
}
