package com.jalrito.contacts.view;

import android.app.TabActivity;
import android.os.Bundle;

import com.jalrito.contacts.R;

/**
 * 主界面
 */
public class HomeTabHostAcitivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_hometabhost);
	}
}
