/*
 * Shows platform AlertDialogs with a title, a message and one, two or three buttons, built from
 * resource ids or plain strings depending on the method. Every button is wrapped so it first
 * dismisses the dialog and then calls the caller's listener if one was given, so passing null
 * makes a button that only closes the dialog. A dialog is shown only while the activity is not
 * finishing; otherwise the call does nothing. No method returns the dialog, so callers cannot
 * dismiss it themselves.
 */
package com.drasatro.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示框，确认框等帮助类
 *
 */
public class DialogUtils {
	/**
	 * Title, message and both button labels are string resource ids; the positive listener
	 * receives which = -1 (BUTTON_POSITIVE) and the negative one -2 (BUTTON_NEGATIVE).
	 */
	public static void showDialog(Activity activity, int title, int message, int positiveText,
                                  final DialogInterface.OnClickListener positiveListener, int negativeText,
                                  final DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		// Dismissing before the callback means the listener runs with this dialog already closing,
		// so it may open another dialog or finish the activity without this one lingering.
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});
		// The negative wrapper mirrors the positive one; with a null negativeListener the button
		// still closes the dialog.
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != negativeListener) {
					negativeListener.onClick(dialog, which);
				}
			}
		});
		
		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			// create() builds a fresh dialog on every call, and showing it attaches a window to
			// the activity, which is why the finishing check must come first.
			builder.create().show();
		}
	}
	
	/**
	 * Same as showDialog except the message is a ready-made string, for text built at runtime
	 * rather than taken from resources.
	 */
	public static void showDialogWithMessage(Activity activity, int title, String message, int positiveText,
                                             final DialogInterface.OnClickListener positiveListener, int negativeText,
                                             final DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != negativeListener) {
					negativeListener.onClick(dialog, which);
				}
			}
		});
		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			builder.create().show();
		}
	}
	
	/**
	 * Like showDialogWithMessage, but the button labels are also strings, so they can be computed
	 * at runtime; only the title still comes from resources.
	 */
	public static void showDialogWithButtonText(Activity activity, int title, String message, String positiveText,
                                                final DialogInterface.OnClickListener positiveListener, String negativeText,
                                                final DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != negativeListener) {
					negativeListener.onClick(dialog, which);
				}
			}
		});
		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			builder.create().show();
		}
	}

	/**
	 * All four texts are strings, so no resources are needed at all.
	 */
	public static void showTextDialog(Activity activity, String title, String message, String positiveText,
                                      final DialogInterface.OnClickListener positiveListener, String negativeText,
                                      final DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != negativeListener) {
					negativeListener.onClick(dialog, which);
				}
			}
		});
		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			builder.create().show();
		}
	}
	
	/**
	 * Single-button variant with resource ids. The dialog is still cancelable with the back key by
	 * default, and cancelling that way does not call positiveListener.
	 */
	public static void showDialogPositiveOnly(Activity activity, int title, int message, int positiveText,
                                              final DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});

		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			builder.create().show();
		}
	}

	/**
	 * Same as showDialogPositiveOnly but with a string message.
	 */
	public static void showDialogMessagePositiveOnly(Activity activity, int title, String message, int positiveText,
                                                     final DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});

		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			builder.create().show();
		}
	}

	/**
	 * 显示三个按钮的Dialog
	 */
	public static void showDialogThreeButtons(Activity activity, int title, String message, int button1Text,
                                              final DialogInterface.OnClickListener positiveListener, int button2Text,
                                              final DialogInterface.OnClickListener neutralListener, int button3Text,
                                              final DialogInterface.OnClickListener negativeListener) {
		// Buttons map to the positive, neutral and negative slots in argument order, and listeners
		// receive which = -1, -3 and -2 respectively. The on-screen order of the slots is decided
		// by the platform, not by this argument order.
		AlertDialog.Builder builder = null;
		 builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != positiveListener) {
					positiveListener.onClick(dialog, which);
				}
			}
		});
		builder.setNeutralButton(button2Text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != neutralListener) {
					neutralListener.onClick(dialog, which);
				}
			}
		});
		builder.setNegativeButton(button3Text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(null != negativeListener) {
					negativeListener.onClick(dialog, which);
				}
			}
		});
		// before show, determine whether is finished.
		if(!activity.isFinishing()) {
			builder.create().show();
		}
	}
}
