/*
 * Keeps at most one progress dialog in a static slot. Each show dismisses the previous dialog and
 * opens a new indeterminate, cancelable one, and dismissProgressDialog closes and clears it.
 */
package com.drasatro.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {
	private static ProgressDialog progressDialog;
	
	public static void dismissProgressDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showProgressDialog(Activity context,int title,int message){

		try {

			// Returning early here leaves any earlier dialog showing and the slot unchanged.
			if(context.isFinishing()) {
				return;
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Cancelling with back closes the dialog but leaves it in the slot until the next
			// dismiss or show.
			progressDialog = ProgressDialog.show(context, context.getString(title), context.getString(message), true,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showProgressDialogWithMessage(Activity context,int title,String message){

		try {

			if(context.isFinishing()) {
				return;
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = ProgressDialog.show(context, context.getString(title), message, true,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
