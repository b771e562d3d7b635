/*
 * Shows an about screen whose text view combines a version label resource with the app's package
 * version name, read through DeviceUtil. The custom action bar shows only its left button, and
 * that button closes the activity. The title is set during onResume rather than in init, and only
 * on the first resume.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.zipingfang.app.util.DeviceUtil;
import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

public class AboutJalriTo extends Activity{

	private MyActionBar myActionBar;
	private String currentActionTitle;
	private TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_jalrito);
		init();
	}

	private void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		
		// 设置版本号
		textView = (TextView) findViewById(R.id.textview2);
		// The label resource and the version name are joined with no separator, so any spacing has
		// to be part of the label resource itself.
		textView.setText(getResources().getString(R.string.about_jalrito_version_name) + getversonname());
	}
	
	private String getversonname() {
		return DeviceUtil.getPackageVersionName(this);
	}
	
	/**
	 * Only the left button does anything here, because init hides the right button and the title
	 * clicks are ignored.
	 */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {

		}

		@Override
		public void rightButtonClicked(View v) {

		}

		@Override
		public void leftButonClicked(View v) {
			finish();
			 
		}
	};
	
	@Override
	protected void onResume() {
		// currentActionTitle stays non-null after the first resume, so the title is loaded and
		// applied once and later resumes leave it alone.
		if (currentActionTitle == null) {
			currentActionTitle = getResources().getString(
					R.string.about_jalrito_title);
			myActionBar.setTitle(currentActionTitle);
		}

		super.onResume();
	}
}
