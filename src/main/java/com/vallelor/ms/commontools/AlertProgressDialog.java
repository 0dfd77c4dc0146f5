/*
 * A ProgressDialog preset with a loading message; showProgress and dismissProgress only call show
 * and dismiss.
 */
package com.vallelor.ms.commontools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框。
 */
public class AlertProgressDialog extends ProgressDialog {

	public AlertProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}

	public void showProgress() {
		show();
	}

	public void dismissProgress() {
		dismiss();
	}
}
