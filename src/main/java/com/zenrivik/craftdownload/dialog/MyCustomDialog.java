/*
 * Builds a centered dialog from a fixed style and progress layout, and keeps the most recently
 * created one in a static field that the chaining setters return.
 */
package com.zenrivik.craftdownload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.zenrivik.craftdownload.R;

public class MyCustomDialog extends Dialog {

	private static MyCustomDialog customProgressDialog = null;

	public MyCustomDialog(Context context) {
		super(context);
	}

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyCustomDialog createDialog(Context context) {
		customProgressDialog = new MyCustomDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.mprogressbar);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}
	}

	/**
	 * Ignores strTitle and returns the dialog from the latest createDialog call, which may not be
	 * this instance.
	 */
	public MyCustomDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	public MyCustomDialog setMessage(String strMessage) {
		return customProgressDialog;
	}
}
