/*
 * Stand-in for the AndBase library (com.ab, not served by any registry): only the members the
 * app calls. A plain Activity that keeps a LayoutInflater for its subclasses.
 */
package com.ab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

public class AbActivity extends Activity {

	/** 布局加载器, onCreate 中创建 */
	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}
}
