/*
 * Stand-in for the AndBase library (com.ab, not served by any registry): only the members the
 * app calls. Shows a view in a plain Dialog at the bottom of the screen; one dialog at a time.
 */
package com.ab.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class AbDialogUtil {

	/** 当前显示的对话框 */
	private static Dialog mDialog;

	/**
	 * 在对话框中显示一个View(同一个View可反复显示), 先关闭已显示的对话框.
	 */
	public static void showFragment(View view) {
		removeDialog(view.getContext());
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		mDialog = dialog;
	}

	/**
	 * 关闭当前显示的对话框.
	 */
	public static void removeDialog(Context context) {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
