/*
 * Progress dialog whose static show sets the message and displays it in one call. The caller keeps
 * the returned instance to dismiss it later.
 */
package com.vallelor.ms.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提交中的等待框。
 */
public class DialogProgress extends ProgressDialog {

	public DialogProgress(Context context) {
		super(context);
	}

	public static DialogProgress show(Context context, String message) {
		DialogProgress dialog = new DialogProgress(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}
}
