package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wefiuilibs.R;

/**
 * The app's message dialog, closed by its OK button.
 */
public class WeFiAlertDialog extends AlertDialog {

	public WeFiAlertDialog(Context context) {
		super(context);
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialogOK), (DialogInterface.OnClickListener) null);
	}
}
