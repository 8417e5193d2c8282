package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The waiting dialog: one at a time, shown over an activity until dismissed.
 */
public class LoaderDialog {
	private static Dialog s_dialog;

	public static void showWaitingDialog(Activity activity) {
		dismissWaitingDialog();
		s_dialog = new Dialog(activity);
		s_dialog.setContentView(new ProgressBar(activity));
		s_dialog.setCancelable(false);
		s_dialog.show();
	}

	public static void dismissWaitingDialog() {
		if (s_dialog != null) {
			s_dialog.dismiss();
			s_dialog = null;
		}
	}
}
