/*
 * Screen for registering a new account with a phone number, an SMS code and a password typed
 * twice. onClick sends each of its two buttons to a request on the ServerDaoAsyn built in
 * onCreate. Each request's start and finish callbacks toggle the tapped button and a progress
 * view, then show the server's prompt in a toast. While the activity lives, an observer on the SMS
 * provider copies a six-character code from matching messages into the code field; onDestroy
 * removes it. A successful registration records the user in MyApplication and UserManager, opens
 * HomeTabHostAcitivity and closes the open activities.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.application.UserManager;
import com.jalrito.contacts.bean.RegistResult;
import com.jalrito.contacts.bean.SMSBean;
import com.jalrito.contacts.bean.ServerResult;
import com.jalrito.contacts.dao.ServerDaoAsyn;
import com.jalrito.contacts.dao.ServerDaoImpl;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.ui.SmsButton;
import com.jalrito.contacts.uitl.PhoneUtil;
import com.jalrito.contacts.uitl.SmsUtils;
import com.jalrito.contacts.uitl.StringUtil;

public class RegistNewAcitivity extends Activity {
	/**
	 * 头部ActionBar
	 */
	private MyActionBar myActionBar;
	private String currentActionTitle;
	private ServerDaoAsyn serverDao;
	private Context mContext;

	private ProgressDialog progressDialog;// 注册进度dialog
	/**
	 * Fallback toast texts, used when the server returns no prompt or the device has no network.
	 */
	protected static final String NETWORD_ERR = "网络连接失败";
	protected static final String GET_SMS_ERR = "获取验证码异常";
	protected static final String REGIST_USER_ERR = "注册用户异常";

	/**
	 * The Handler is created while the activity is constructed, so onChange runs on that thread
	 * and may touch views directly.
	 */
	private ContentObserver smsObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {// 当短信数据库的短信发生改变时会回调该方法
			// Each change inspects only the newest message as returned by SmsUtils, not the
			// message that triggered the change.
			SMSBean smsBean = SmsUtils.getLastSms(getApplicationContext());
			if (smsBean != null) {
				String smsBody = smsBean.getMsg_snippet();
				if (smsBody != null && smsBody.contains("阿众")) {// 只收取含有"阿众"字样的短信
					String sign = "为";// 验证码的前一个字
					int index = smsBody.lastIndexOf(sign);
					int lenght = sign.length();
					// The code is the six characters right after the last marker; with the marker
					// at index 10 the code spans indexes 11 to 16, so the body needs at least 17
					// characters. A marker at index 0, or one too close to the end, leaves the
					// field as it is.
					if (index > 0 && (index + lenght + 6) <= smsBody.length()) {
						String smsCode = smsBody.substring(index + lenght, index + lenght
								+ 6);
						EditText et_smscode = (EditText) findViewById(R.id.regist_new_et_smscode);
						et_smscode.setText(smsCode.trim());
					}

				}
			}
			super.onChange(selfChange);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_new_activity);
		initActionBar();
		mContext = RegistNewAcitivity.this;
		serverDao = new ServerDaoImpl();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("注册中，请稍候...");
		// Registered here and removed in onDestroy, so the observer lasts exactly as long as the
		// activity; true also reports changes under child URIs of the SMS provider.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"),
				true, smsObserver);
		Intent intent = getIntent();
		Bundle datas = intent.getExtras();
		// The field is filled only when the device reports its own number, but the text written
		// comes from the launching intent's "phone" extra.
		String phoneNum = PhoneUtil.getNativePhoneNumber(this);
		if (phoneNum != null) {
			EditText et_phone = (EditText) findViewById(R.id.regist_new_et_phone);
			et_phone.setText(datas.getString("phone"));
		}
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/**
	 * Takes a View so it can act as the buttons' click handler; any other id does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.regist_new_btn_get_smscode:
			getSmsCode((SmsButton) view);
			break;
		case R.id.regist_new_btn_regist:
			regist(view);
			break;
		default:
			break;
		}
	}

	private void getSmsCode(final SmsButton btn) {
		EditText et_phone = (EditText) findViewById(R.id.regist_new_et_phone);
		final String phoneNum = et_phone.getText().toString().trim();
		// The number is checked before any request, so no request is sent for malformed input.
		if (!StringUtil.isValidPhone(phoneNum)) {
			Toast.makeText(this, "请输入11位有效国内手机号！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		serverDao.getSmsCode(phoneNum, new ServerDaoAsyn.RequestCallBack<ServerResult>() {

			@Override
			public void start() {
				findViewById(R.id.regist_new_pgb_get_smscode).setVisibility(
						View.VISIBLE);
				// Disabled while the request runs so it cannot be sent twice; finish re-enables
				// it.
				btn.setEnabled(false);
			}

			@Override
			public void finish(ServerResult result) {
				findViewById(R.id.regist_new_pgb_get_smscode).setVisibility(
						View.GONE);
				btn.setEnabled(true);
				String promptString = GET_SMS_ERR;
				if (result != null) {
					if (result.isSuccess()) {
						// The countdown starts only when the server reports success, after the
						// button is re-enabled.
						btn.startCountDown();
					}
					if (result.getPrompt() != null) {
						promptString = result.getPrompt();
					}
				}
				// Checked last, so a lost connection replaces both the server prompt and the
				// default text.
				if (!IsNetWork.isNetworkAvailable(mContext)) {
					promptString = NETWORD_ERR;
				}
				Toast.makeText(getApplicationContext(), promptString,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void regist(final View v) {
		EditText et_phone = (EditText) findViewById(R.id.regist_new_et_phone);
		final String phoneNum = et_phone.getText().toString().trim();

		EditText et_smscode = (EditText) findViewById(R.id.regist_new_et_smscode);
		String smsCode = et_smscode.getText().toString().trim();

		EditText et_password = (EditText) findViewById(R.id.regist_new_et_password);
		String password = et_password.getText().toString().trim();

		EditText et_password_again = (EditText) findViewById(R.id.regist_new_et_password_again);
		String password_again = et_password_again.getText().toString().trim();

		// Checks run in order (all fields filled, valid phone, matching passwords), and the first
		// failure shows a toast and returns. Passwords are compared after trimming, so "abc "
		// matches "abc".
		if (phoneNum.length() == 0 || smsCode.length() == 0
				|| password.length() == 0 || password_again.length() == 0) {
			Toast.makeText(this, "请填写完整信息后注册！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtil.isValidPhone(phoneNum)) {
			Toast.makeText(this, "请输入11位有效国内手机号！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!password.equals(password_again)) {
			Toast.makeText(this, "您两次输入的密码不一致，请重新输入！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		serverDao.register(phoneNum, password,smsCode,
				new ServerDaoAsyn.RequestCallBack<RegistResult>() {

					@Override
					public void start() {
						v.setEnabled(false);
						progressDialog.show();

					}

					@Override
					public void finish(RegistResult result) {
						v.setEnabled(true);
						progressDialog.dismiss();

						String promptString = REGIST_USER_ERR;
						// Success is acted on only when the server also sent a prompt; a success
						// with no prompt shows the default error text.
						if (result != null && result.getPrompt() != null) {
							promptString = result.getPrompt();
							if (result.isSuccess()) {
								Intent intent = new Intent(
										getApplicationContext(),
										HomeTabHostAcitivity.class);
								// The user's number, login state and uid are stored before the
								// home screen starts, so it can read them; the other activities
								// are closed after this one finishes.
								MyApplication application = (MyApplication) getApplication();
								application.setLastUser(phoneNum);
								application.setCurrentPhoneNum(phoneNum);
								application.setLoginStruts(true);
								application.setUserUid(result.registId);
								UserManager.getInstance().setUid(result.registId);
								startActivity(intent);
								RegistNewAcitivity.this.finish();
								application.finishAllActivites();
							}
						}
						if (!IsNetWork.isNetworkAvailable(mContext)) {
							promptString = NETWORD_ERR;
						}
						Toast.makeText(getApplicationContext(), promptString,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	protected void onResume() {
		// The title is set only on the first resume, because the field stays non-null afterwards.
		if (currentActionTitle == null) {
			currentActionTitle = "新用户注册";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
	}

	/**
	 * Only the left button does anything: it closes the screen.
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
}
