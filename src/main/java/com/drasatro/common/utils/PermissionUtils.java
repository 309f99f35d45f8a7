/*
 * Supplies a permission check that ignores the activity it is given.
 */
package com.drasatro.common.utils;

import android.app.Activity;

public class PermissionUtils {

	/**
	 * 权限检查，目前总是返回true
	 */
	public static boolean isPermissionGranted(Activity context) {
		return true;
	}


}
