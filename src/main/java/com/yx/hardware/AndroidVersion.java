package com.yx.hardware;

import android.os.Build;

public class AndroidVersion {
	/** The device's API level. */
	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
}
