/*
 * Two-button confirmation dialog tied to the activity that opened it; confirm logs out, and cancel
 * only closes the dialog.
 */
package com.jalrito.contacts.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.view.HomeLogin;

/**
 * 注销确认框: 确定后清除登录状态, 回到登录页面
 */
public class UnRegisterDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	public UnRegisterDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unregister_alertdialog);
		findViewById(R.id.unregister_ok).setOnClickListener(this);
		findViewById(R.id.unregister_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog first; only the confirm button does more.
		dismiss();
		if (v.getId() == R.id.unregister_ok) {
			MyApplication application = (MyApplication) activity.getApplication();
			application.setLoginStruts(false);
			// The login page is started before finishAllActivites runs, so it is already launched
			// when the open screens close.
			activity.startActivity(new Intent(activity, HomeLogin.class));
			application.finishAllActivites();
		}
	}
}
