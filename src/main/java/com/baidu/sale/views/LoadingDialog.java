/*
 * Keeps at most one ProgressDialog in a static field; showing a new one dismisses the old one
 * first.
 */
package com.baidu.sale.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.sale.R;

/**
 * 加载对话框: one at a time, shown over the screen that asked for it until dismiss.
 */
public class LoadingDialog {

	/**
	 * Static, so it keeps the showing screen's context until dismiss clears it.
	 */
	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context) {
		dismiss();
		// Indeterminate and cancelable: the back key can close it, after which dismiss() finds it
		// not showing and only clears the field.
		dialog = ProgressDialog.show(context, null, context.getString(R.string.home_loading), true, true);
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The screen that showed it is already gone.
			}
		}
		// Cleared even when not showing, so the context is let go either way.
		dialog = null;
	}
}
