/*
 * Receives MyActionBar clicks, with one method each for the left button, right button and title.
 */
package com.jalrito.contacts.ui;

import android.view.View;

/**
 * ActionBar点击监听接口
 */
public interface MyActionBarClickListener {
	public void leftButonClicked(View v);
	public void rightButtonClicked(View v);
	public void titleTextViewClicked(View v);
}
