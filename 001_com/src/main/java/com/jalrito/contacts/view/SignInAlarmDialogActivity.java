/*
 * Reminder prompt with two layout-wired buttons. Each closes the prompt after acting: one opens
 * the check-in screen, or the home screen if the user is not logged in; the other just closes.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;

public class SignInAlarmDialogActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sign_in_alarm_dialog); 
	}
	//立即签到
	public void gotoSign(View view){
		MyApplication application = (MyApplication) getApplication();
		boolean loginState = application.isLogin();
		if(loginState){
			Intent intent = new Intent(this, SignInActivity.class);
			 // SINGLE_TOP reuses a check-in screen already at the top instead of stacking another.
			 intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			 startActivity(intent);
		}else{
		    // A logged-out user gets clearActivites before the home screen opens.
		    application.clearActivites();
			Intent intent = new Intent(this, HomeLanch.class);
			startActivity(intent);
		}
		finish();
	}
	
	//稍后签到
	public void cancel(View view){
		finish();
	}
}
