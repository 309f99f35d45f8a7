/*
 * Thin static wrappers: the first two delegate to DeviceId, and the last asks the package manager
 * for this app's version name.
 */
package com.drasatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device facts the requests carry, joined to DeviceId.
 */
public class DeviceUtils {

	public static String getDeviceId(Activity activity) {
		return new DeviceId(activity).getDeviceId();
	}

	public static String getDeviceSummary(Activity activity) {
		return DeviceId.getDeviceInfo(activity);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
