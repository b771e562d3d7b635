/*
 * Screen where a user submits a phone number, prefilled from the "phone" extra, to ask for a
 * password reset. The button checks for empty input, StringUtil.isValidPhone and network
 * availability, then sends the number through ForgetPasswordrequest.desjiami on a worker thread.
 * getLeft reads the integer "state" field of the reply, and that value goes to mHand as the
 * message code. mHand, created on the main thread, maps codes to toasts, finishes the screen on
 * 200 and 502, and shows the progress layout only for code 3, hiding it for every other code.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.ForgetPasswordrequest;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity {
	private Button forgetpassword;
	private String responseText;
	private int resultCode;
	private EditText phonenumber;
	private int state;
	private MyApplication application;
	private String currentActionTitle;
	private MyActionBar myActionBar;
	private View layoutProgressBar;
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		application = (MyApplication) getApplication();
		init();
	}

	public void init() {
		phonenumber = (EditText) findViewById(R.id.forget_phone);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		phonenumber.setText(bundle.getString("phone"));
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		forgetpassword = (Button) findViewById(R.id.forget);
		layoutProgressBar = findViewById(R.id.layout_progress);
		// Stays hidden until the worker posts message 3.
		layoutProgressBar.setVisibility(View.GONE);
		forgetpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phoneNum = phonenumber.getText().toString().trim();
				if (phoneNum.equals("")) {
					Toast.makeText(ForgetPassword.this, "手机号需要填写!", Toast.LENGTH_SHORT)
							.show();
				} else if (!StringUtil.isValidPhone(phoneNum)) {
					Toast.makeText(ForgetPassword.this, "您输入的号码格式不正确!",
							Toast.LENGTH_SHORT).show();
				} else if (!IsNetWork.isNetworkAvailable(ForgetPassword.this)) {
					Toast.makeText(ForgetPassword.this, "网络不给力,请稍后重试!",
							Toast.LENGTH_SHORT).show();
				} else if (!isLoading) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Set inside the worker and checked by the click handler before
							// starting a new request; it is cleared after the result code is
							// posted.
							isLoading = true;
							mHand.sendEmptyMessage(3);
							ForgetPasswordrequest hqq = new ForgetPasswordrequest();
							responseText = hqq.desjiami(ForgetPassword.this,
									phoneNum);
							// A null or empty reply is posted as code 2, which shows the timeout
							// toast.
							if (responseText != null
									&& !"".equals(responseText)) {
								// For unparsable JSON, getLeft posts 2 and returns 0, so the
								// timeout toast is followed by the system-error toast.
								resultCode = getLeft(responseText);
								mHand.sendEmptyMessage(resultCode);
								isLoading = false;
							} else {
								mHand.sendEmptyMessage(2);
								isLoading = false;
							}
						}
					}).start();
				}
			}
		});
	}

	public Handler mHand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes not listed show no toast but still hide the progress layout below.
			switch (msg.what) {
			case 200:
				Toast.makeText(ForgetPassword.this, "短信已发送，请稍候...",
						Toast.LENGTH_LONG).show();
				ForgetPassword.this.finish();
				break;
			case 400:
				Toast.makeText(ForgetPassword.this, "手机号码不存在",
						Toast.LENGTH_LONG).show();
				break;
			case 101:
				Toast.makeText(ForgetPassword.this, "手机号码无效",
						Toast.LENGTH_LONG).show();
				break;
			case 502:
				Toast.makeText(ForgetPassword.this, "您今天忘记密码操作过于频繁,请改天再尝试!",
						Toast.LENGTH_LONG).show();
				ForgetPassword.this.finish();
				break;
			case 2:
				Toast.makeText(ForgetPassword.this, "网络访问超时",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(ForgetPassword.this, "系统错误", Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (msg.what == 3) {
				layoutProgressBar.setVisibility(View.VISIBLE);
			} else {
				layoutProgressBar.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Also keeps the code in the state field. A reply without an integer "state" throws
	 * JSONException, which posts 2 and returns 0.
	 */
	public int getLeft(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			state = jsonObject.getInt("state");
		} catch (JSONException e) {
			mHand.sendEmptyMessage(2);
			e.printStackTrace();
			return 0;
		}
		return state;
	}

	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		@Override
		public void titleTextViewClicked(View v) {
		}

		@Override
		public void rightButtonClicked(View v) {
		}

		@Override
		public void leftButonClicked(View v) {
			ForgetPassword.this.finish();
		}
	};

	@Override
	protected void onResume() {
		// The title is set only on the first resume of each instance.
		if (currentActionTitle == null) {
			currentActionTitle = "忘记密码";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}

	/**
	 * The pattern accepts exactly 11 digits starting with 13x, 15x except 154, or 180, 183 or 185
	 * to 189. For example, "13812345678" matches and "15412345678" does not. An empty string
	 * returns false.
	 */
	public static boolean checkMobilePhone(String str) {
		boolean flag = false;
		int length = str.length();
		String regex = null;
		if (null != str && !"".equals(str)) {
			regex = "^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			if (length > 11) {
				flag = false;
			} else {
				flag = m.matches();
			}
		}
		return flag;
	}
}
