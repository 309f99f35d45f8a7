/*
 * Both methods end in one short Toast; the resource variant resolves its string and then goes
 * through showToast.
 */
package com.drasatro.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null context or text shows nothing.
 */
public class ToastUtils {

	public static void showToast(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(Context context, int resId) {
		// Checked first because calling getString on a null context would throw.
		if (context == null) {
			return;
		}
		showToast(context, context.getString(resId));
	}
}
