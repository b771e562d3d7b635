/*
 * Lets the user toggle four call-related options stored on MyApplication. init reads each stored
 * flag into its CheckBox. setonclick then attaches listeners that write every change back through
 * the matching MyApplication setter and also call setLoginStruts(true). The action bar's left
 * button closes the screen, and onResume sets the title once.
 */
package com.jalrito.contacts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

/**
 * 设置-通话设置
 * @ClassName: HomeSetCall.java
 *
 */
@SuppressLint("NewApi")
public class HomeSetCall extends Activity {
	
	private MyActionBar myActionBar;
	private String currentActionTitle;
	
	private CheckBox zhankai_tip; 
	private CheckBox quake_tip;
	private CheckBox song_tip;
	private CheckBox incoming_Call;
	
	/**
	 * Cached in init and shared by all four checkbox listeners, which read and write settings
	 * through it.
	 */
	private  MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_call);
		init();
	}

	public void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		// 设置监听函数
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		zhankai_tip = (CheckBox) findViewById(R.id.setting_call_zhankai_tip);
		song_tip = (CheckBox) findViewById(R.id.setting_call_song_tip);
		incoming_Call = (CheckBox) findViewById(R.id.setting_call_incomint_call);
		quake_tip = (CheckBox) findViewById(R.id.setting_call_quake_tip);
		
		// Fetched before the setChecked calls below, which take their initial state from it.
		application = (MyApplication)getApplication();
		
		// The saved states are restored before setonclick, so these setChecked calls fire no
		// listener. Reversing the order would write every value straight back and call
		// setLoginStruts(true) as soon as the screen opens.
		zhankai_tip.setChecked(application.getKeybord_Open());
		quake_tip.setChecked(application.getKeybord_Quake());
		song_tip.setChecked(application.getKeybord_Song());
		incoming_Call.setChecked(application.getIncoming_Call());
		
		setonclick();
	}
	
	private void setonclick() {
		// Whichever way the box turns, the listener calls setLoginStruts(true) and stores the new
		// state through SetKeybord_Open; unchecking, for example, passes false.
		zhankai_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetKeybord_Open(isChecked);
				}else {
					application.setLoginStruts(true);
					application.SetKeybord_Open(isChecked);
				}
				Log.e("HomeSetCall", "键盘开启++++++++++" + application.getKeybord_Song());
			}
		});
		song_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetKeybord_Song(isChecked);
				}else {
					application.setLoginStruts(true);
					application.SetKeybord_Song(isChecked);
				}
			}
		});
		// Logs the value read back from getKeybord_Quake right after setting it, so the log shows
		// what the application object now holds.
		quake_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetKeybord_Quake(isChecked);
					Log.e("HomeSetCall", "设置震动开关========>"+application.getKeybord_Quake());
				} else {
					application.setLoginStruts(true);
					application.SetKeybord_Quake(isChecked);
					Log.e("HomeSetCall", "设置震动开关========>"+application.getKeybord_Quake());
				}
			}
		});
		// Follows the same pattern: SetIncoming_Call receives isChecked, and each branch logs its
		// own message with the read-back value from getIncoming_Call.
		incoming_Call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setLoginStruts(true);
					application.SetIncoming_Call(isChecked);
					Log.e("HomeSetCall", "HomeSet来电自动接听--------》打开"+application.getIncoming_Call());
				} else {
					application.setLoginStruts(true);
					application.SetIncoming_Call(isChecked);
					Log.e("HomeSetCall", "HomeSet来电自动接听--------》关闭"+application.getIncoming_Call());
				}
			}
		});
    }
	
	/**
	 * Only the left button acts, by finishing the activity. The title and right-button callbacks
	 * are empty, and the right button is hidden in init.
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
			HomeSetCall.this.finish();
		}
	};
	
	@Override
	protected void onResume() {
		// Sets the title on the first resume only; onCreate has already run, so myActionBar is
		// set.
		if (currentActionTitle == null) {
			currentActionTitle = "通话设置";
			myActionBar.setTitle(currentActionTitle);
		}

		super.onResume();
	}
	
}
