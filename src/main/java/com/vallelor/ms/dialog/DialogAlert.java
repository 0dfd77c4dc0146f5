/*
 * Builds a one-button alert from a title and a message in the constructor. Nothing is shown until
 * the caller calls show().
 */
package com.vallelor.ms.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容和一个确定按钮。确定按钮cancel对话框，调用者在onCancel里接着处理。
 */
public class DialogAlert extends AlertDialog {

	public DialogAlert(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses cancel() rather than dismiss() so an OnCancelListener fires. A back press
				// also cancels, so both paths reach the same listener.
				cancel();
			}
		});
	}
}
