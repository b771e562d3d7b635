/*
 * Lets the logged-in user change their password. The button handler checks the network and that
 * the two new-password fields match, then a background thread sends the request through
 * UpdatePassWordNet. getLeft turns the JSON reply into a state code, which is posted to mHand.
 * mHand runs on the main thread, shows a toast for known codes and shows or hides the progress
 * layout. On code 200 the application's login flag and stored password are updated before the
 * message is posted.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.UpdatePassWordNet;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeUpdatePassword extends Activity {
	
	private EditText oldpassword;
	private EditText xinpassword;
	private EditText res_xinpassword;
	private Button success;
	
	private MyApplication application;
	private MyActionBar myActionBar;
	private View layoutProgressBar;
	private String currentActionTitle;// 当前actionBar显示名称
	
	private String result;
	/**
	 * Last state code parsed by the worker thread; the same number is posted to mHand as the
	 * message code.
	 */
	private int value;
	/**
	 * Set and cleared by the worker thread and read by the click handler, so a click while a
	 * request runs starts no new thread.
	 */
	private boolean isLoading;
	String currentPhoneNum;// 当前是哪个号登录
	String currentPhoneWord;// 当前该登录账号是什么密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		application =(MyApplication) getApplication();
		init();
    }
	//初始化控件
	public void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		// The right button is hidden by the line above, so this icon shows only if the button is
		// turned on later.
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		// Read once in init; every request sends this number, so a login change while the screen
		// is open is not seen here.
		currentPhoneNum=application.getCurrentPhoneNum();
		oldpassword =(EditText) findViewById(R.id.old_password);
		String oldpasswordstring = oldpassword.getText().toString();
		xinpassword=(EditText) findViewById(R.id.xin_password);
		res_xinpassword=(EditText) findViewById(R.id.res_xin_password);
		success=(Button) findViewById(R.id.login);
		
		layoutProgressBar = findViewById(R.id.layout_progress);
		layoutProgressBar.setVisibility(View.GONE);
		
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Field texts are read on the UI thread and captured as finals, so the worker
				// thread never touches the views.
				final String opassword =oldpassword.getText().toString();
				final String xpassword =xinpassword.getText().toString();
				String xpassword1 =res_xinpassword.getText().toString();
				if(!IsNetWork.isNetworkAvailable(HomeUpdatePassword.this)){
					Toast.makeText(HomeUpdatePassword.this, "网络不给力,请稍后重试!", Toast.LENGTH_SHORT).show();
				}else if(!xpassword.equals(xpassword1)){
					Toast.makeText(HomeUpdatePassword.this, "俩次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
				}else {
					if (!isLoading) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								isLoading = true;
								// Message 3 only shows the progress layout; every other code hides
								// it after the switch in mHand.
								mHand.sendEmptyMessage(3);										
								//获取网络结果
								UpdatePassWordNet upsn = new UpdatePassWordNet();
								result = upsn.desjiami(HomeUpdatePassword.this,currentPhoneNum,opassword,xpassword,application.getUserUid());
								// A null or empty reply counts as a network failure: message 2
								// shows the timeout toast and hides the progress layout.
								if (result == null || "".equals(result)) {
									// 请求网络错误
									mHand.sendEmptyMessage(2);
									isLoading = false;
								} else {
									// 获取错误码，存到值
									value = getLeft(result);
									// The new password is stored before the message is posted, so
									// the application already holds it when case 200 closes the
									// screen.
									if(value == 200){
										application.setLoginStruts(true);
										application.setCurrentPass(xpassword);
									}
									mHand.sendEmptyMessage(value);
									isLoading = false;
								}
							}
						}).start();
					}
				}	
				
			}
		});
		findViewById(R.id.misspass).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private int state;
	/**
	 * Reads the integer "state" from the reply. On malformed JSON it posts message 2 itself and
	 * returns 0, so the caller then posts 0 as well, which shows the busy toast after the timeout
	 * toast.
	 */
	public int getLeft(String result) {
		int parsedState = 0;
		try {
			// 解析数据
			JSONObject jsonObject = new JSONObject(result);
			state = jsonObject.getInt("state");
			System.out.println("输出的返回结果========================>" + state);
			parsedState = state;
		} catch (JSONException e) {
			System.out.println("登录数据解析错误=====>>返回结果为:" + result);
			mHand.sendEmptyMessage(2);
			e.printStackTrace();
		}
		return parsedState;
	}
	
	/**
	 * Created during construction on the main thread, so messages from the worker run there and
	 * may touch views. Codes 0, 2, 101, 102 and 200 have toasts; any other code, such as 3 or an
	 * unknown state, shows none. Code 200 also closes the screen.
	 */
	public Handler mHand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(HomeUpdatePassword.this,"系统繁忙，请稍后再试",
						Toast.LENGTH_LONG).show();
				break;
			case 200:
				Toast.makeText(HomeUpdatePassword.this,"重置密码成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 101:
				Toast.makeText(HomeUpdatePassword.this, "新密码格式错误",
						Toast.LENGTH_LONG).show();
				break;
			case 102:
				Toast.makeText(HomeUpdatePassword.this, "您输入的原始密码错误",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(HomeUpdatePassword.this, "网络访问超时",Toast.LENGTH_LONG).show();
				break;
		
			}
			// Runs for every message after the switch, so any result code, known or not, hides the
			// progress layout.
			if (msg.what == 3) {
				layoutProgressBar.setVisibility(View.VISIBLE);
			} else {
				layoutProgressBar.setVisibility(View.GONE);
			}
		}
	};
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
		// currentActionTitle is null only on the first resume, so the title is set once and kept
		// through later resumes.
		if (currentActionTitle == null) {
			currentActionTitle = "修改密码";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
    }
}
