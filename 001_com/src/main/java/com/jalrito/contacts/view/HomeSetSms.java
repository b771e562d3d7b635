/*
 * Edits three message-related flags on MyApplication. init loads the stored values into the
 * sms_tip, quake_tip and song_tip boxes, and setonclick then attaches listeners that save each
 * change and call setLoginStruts(true). The left action bar button closes the screen, and the
 * title is set on the first onResume.
 */
package com.jalrito.contacts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

/**
 * 信息设置
 * @ClassName: HomeSetSms.java
 *
 */
@SuppressLint("NewApi")
public class HomeSetSms extends Activity {
	
	private MyActionBar myActionBar;
	private String currentActionTitle;
	
	private CheckBox sms_tip; 
	private CheckBox quake_tip;
	private CheckBox song_tip;
	
	/**
	 * Set in init before any listener is attached, so every listener can use it.
	 */
	private MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lianxi);
		init();
	}
	
	public void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		// 设置监听函数
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		sms_tip = (CheckBox) findViewById(R.id.setting_lianxi_sms_tip);
		quake_tip = (CheckBox) findViewById(R.id.setting_lianxi_zhendong_tip);
		song_tip = (CheckBox) findViewById(R.id.setting_lianxi_song_tip);
		
		
		application = (MyApplication)getApplication();
		
		// These run before setonclick, so loading the saved states triggers no listener and writes
		// nothing back.
		sms_tip.setChecked(application.getSms_Tip());
		quake_tip.setChecked(application.getSms_Quake());
		song_tip.setChecked(application.getSms_Song());
		
		setonclick();
	}
	
	private void setonclick() {
		// Each listener calls setLoginStruts(true) and then stores isChecked through its own
		// setter, SetSms_Quake here, whether the box was checked or cleared.
		quake_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetSms_Quake(isChecked);
				}else {
					application.setLoginStruts(true);
					application.SetSms_Quake(isChecked);
				}
			}
		});
		sms_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetSms_Tip(isChecked);
				} else {
					application.setLoginStruts(true);
					application.SetSms_Tip(isChecked);
				}
			}
		});
		// song_tip follows the same rule with SetSms_Song; a change is saved the moment the box
		// flips, with no separate save step.
		song_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetSms_Song(isChecked);
				}  else {
					application.setLoginStruts(true);
					application.SetSms_Song(isChecked);
				}
			}
		});
	}
	
	/**
	 * Only leftButonClicked does anything, by finishing the activity; the title and right-button
	 * handlers are empty.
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
			HomeSetSms.this.finish();
		}
	};
	
	@Override
	protected void onResume() {
		// currentActionTitle stays set after the first resume, so the title is assigned only once
		// per instance.
		if (currentActionTitle == null) {
			currentActionTitle = "信息设置";
			myActionBar.setTitle(currentActionTitle);
		}

		super.onResume();
	}
	
}
