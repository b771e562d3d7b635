/*
 * Runs the new-user registration screen: it checks the typed phone number, sends it on a worker
 * thread through httppostqingqiu.desjiami, turns the JSON reply into a RegistBean with getLeft,
 * and passes the outcome to the UI thread through mHandler. Message what 0 shows the loading
 * overlay, 1 shows the dialog with the registration number, and 400 opens HomeLogin and finishes.
 * Every other code just hides the overlay, and any msg.obj is toasted. The phone number is stored
 * in MyApplication on states 1 and 400. initAletDialog must run before a state-1 reply arrives,
 * because showdialogs uses the views it builds.
 */
package com.jalrito.contacts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.RegistBean;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.httppostqingqiu;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New user registration activity
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeRegistAcitivity extends Activity {
	/**
	 * Cast from getApplication in onCreate; it receives the phone number when the server answers
	 * with state 1 or 400.
	 */
	private MyApplication application;
	/** Regist Button id */
	private Button check;
	
	/** EditText that You need Regist PhoneNum in this place */
	private EditText regist;
	/** Server return result */
	private String responseStr;
	/** check button is running flag */
	private boolean isLoading;
	/** request button has send click flag */
	private boolean hasSend;
	/** layout loading view */
	private View layoutProgressBar;
	/**
	 * Written by the request thread and read by showdialogs on the UI thread after message 1; its
	 * regid fills the dialog text.
	 */
	private RegistBean rsBean;
	// sign_in_dialog_msg_top/sign_in_dialog_msg_bottom/sign_in_dialog_title
	// dialog message showing the registration number
	private TextView dialogTextViewMsgTop;
	// dialog title
	private TextView dialogTop;
	// bottom dialog message, hidden
	private TextView dialogTextViewMsgBottom;
	// button is Login Now button
	private Button dialogBtn;
	// dialog is use show who you are!
	private AlertDialog dialog;
	
	private MyActionBar myActionBar;
	/** current ActionBar title,user display */
	private String currentActionTitle;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					showdialogs();
					break;
				case 400:
					// 跳转登陆
					Intent intent = new Intent(HomeRegistAcitivity.this,
							HomeLogin.class);
					startActivity(intent);
					finish();
					
					break;
			}
			
			// Only the request thread sets msg.obj; the sendEmptyMessage(0) at request start has
			// none, so the overlay appears without a toast.
			if (msg.obj != null) {
				Toast.makeText(HomeRegistAcitivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
			// Only what 0 shows the overlay; codes 1, 2 and 400 all hide it, so every finished
			// request leaves it gone.
			if (msg.what == 0) {
				layoutProgressBar.setVisibility(View.VISIBLE);
			} else {
				layoutProgressBar.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};
	
	/** Show DIalog about Create NEW User or Hello Active User */
	private void showdialogs() {
		String diaTop = "温馨提示";
		String msgTop = "您是" + rsBean.getRegid() + "个用户!";
		Log.e("登陆", "您是" + rsBean.getRegid() + "个用户");
		String btnText = "确定";
		Resources resources = getResources();
		
		dialogTextViewMsgTop.setTextColor(resources
				.getColor(R.color.TextColorGreen1));
		if (msgTop != null) {
			dialogTextViewMsgTop.setText(msgTop);
		}
		if (diaTop != null) {
			dialogTop.setText(diaTop);
		}
		if (btnText != null) {
			dialogBtn.setText(btnText);
		}
		
		// Shows the sign_in_dialog layout installed by initAletDialog, with the texts just set.
		dialog.show();
	}
	
	/** Initial AlertDialog */
	private void initAletDialog() {
		dialog = new AlertDialog.Builder(this).create();
		View v = getLayoutInflater().inflate(R.layout.sign_in_dialog, null);
		dialogTextViewMsgTop = (TextView) v
				.findViewById(R.id.sign_in_dialog_msg_top);
		dialogTop = (TextView) v.findViewById(R.id.sign_in_dialog_title);
		dialogTextViewMsgBottom = (TextView) v
				.findViewById(R.id.sign_in_dialog_msg_bottom);
		dialogTextViewMsgBottom.setVisibility(View.GONE);
		dialogBtn = (Button) v.findViewById(R.id.sign_in_dialog_btn);
		// Same result as message 400: open HomeLogin and close this screen.
		dialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转登陆
				Intent intent = new Intent(HomeRegistAcitivity.this,
						HomeLogin.class);
				startActivity(intent);
				finish();
				
			}
		});
		// Showing and at once dismissing creates the dialog's window before setContentView swaps
		// in the custom layout; the dialog stays hidden until showdialogs calls show again.
		dialog.show();
		dialog.dismiss();
		dialog.setContentView(v);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_main);
		application = (MyApplication) getApplication();
		regist = (EditText) findViewById(R.id.regist_id);
		// Only digits can be typed. The field still goes through the StringUtil.isValidPhone check on
		// click.
		regist.setInputType(InputType.TYPE_CLASS_NUMBER);
		check = (Button) findViewById(R.id.check_regist);
		// Actionbar
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		
		layoutProgressBar = findViewById(R.id.layout_progress);
		layoutProgressBar.setVisibility(View.GONE);
		TextView textViewMessage = (TextView) findViewById(R.id.loading_process_testview_msg);
		textViewMessage.setText("请求中,请稍候...");
		// Built here so the views exist before any state-1 reply can reach showdialogs.
		initAletDialog();// init AlertDialog
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get regist Id
				final String phoneNum = regist.getText().toString().trim();
				// Checks run in order: empty, format, request in flight, already sent, network.
				// Each failure returns, and all but the in-flight check show a toast.
				if (phoneNum.equals("")) {
					Toast.makeText(HomeRegistAcitivity.this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!StringUtil.isValidPhone(phoneNum)) {
					Toast.makeText(HomeRegistAcitivity.this, "手机号码格式不正确",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// True while the worker thread runs, so taps during a request are dropped
				// silently.
				if (isLoading)
					return;
				if (hasSend) {
					Toast.makeText(HomeRegistAcitivity.this, "短信发送中,请稍候!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!IsNetWork.isNetworkAvailable(HomeRegistAcitivity.this)) {
					Toast.makeText(HomeRegistAcitivity.this, "网络不给力!请稍候重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The network call runs off the UI thread; results come back only as Messages to
				// mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						mHandler.sendEmptyMessage(0);
						
						httppostqingqiu httpPost = new httppostqingqiu();
						responseStr = httpPost.desjiami(
								HomeRegistAcitivity.this, phoneNum);
						String responseStrCopy = responseStr;
						
						Message msg = new Message();
						// A null reply is treated as a timeout: what 2 hides the overlay and
						// toasts, and isLoading is cleared before the early return.
						if (responseStrCopy == null) {
							msg.obj = "网络连接超时!";
							msg.what = 2;
							
							mHandler.sendMessage(msg);
							isLoading = false;
							return;
						}
						
						// getLeft returns null only when the reply is not a JSON object. If
						// "state" or "regid" is missing, it returns the partly filled bean.
						rsBean = getLeft(responseStr);// get right result state
						if (rsBean != null) {
							int state = rsBean.getState();
							// A state other than 1 or 400 is reported as a failure with what 2,
							// which hides the overlay.
							switch (state) {
								case 1:
									msg.obj = "请求成功!请使用短信密码登录";
									application.setCurrentPhoneNum(phoneNum);
									msg.what = 1;
									break;
								case 400:
									msg.obj = "该手机号码已经注册过!";
									application.setCurrentPhoneNum(phoneNum);
									msg.what = 400;
									
									break;
								default:
									msg.obj = "请求失败!请重试";
									msg.what = 2;
									break;
							}
							mHandler.sendMessage(msg);
						} else {
							msg.obj = "请求失败!请重试";
							msg.what = 2;
							mHandler.sendMessage(msg);
						}
						// Cleared only after the result message is queued, so a new tap cannot
						// start a second request first.
						isLoading = false;
					}
				}).start();
				
			}
		});
		
	}
	
	/** Regex verify number format */
	public static boolean checkMobilePhone(String mobile) {
		// A null or empty string gives false. Otherwise the number must match 13x, 15x or 18x
		// followed by 8 digits, so "13812345678" (11 chars) is true and "14812345678" is false.
		boolean flag = false;
		int length = mobile == null ? 0 : mobile.length();
		
		if (mobile == null || "".equals(mobile)) {
			
		} else {
			Pattern p1 = Pattern
					.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
			Matcher m = p1.matcher(mobile);
			
			if (length > 11) {
				return flag;
			} else if (m.matches()) {
				flag = true;
			}
		}
		return flag;
	}
	
	/** Solve Server Return State object result */
	public RegistBean getLeft(String result) {
		// A JSONException from parsing or a missing key is printed and swallowed, so callers must
		// check for null.
		RegistBean rsbean = null;
		try {
			System.out.println("注册返回结果:" + result);
			JSONObject json = new JSONObject(result);
			rsbean = new RegistBean();
			int i = json.getInt("state");
			rsbean.setState(i);
			rsbean.setRegid(json.getString("regid"));
			System.out.println("状态==========>" + rsbean.getState() + "返回值=======>"
					+ rsbean.getCode() + "prompt========>" + rsbean.getPrompt());
			Log.e("注册", "你是第" + rsbean.getRegid() + "人");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsbean;
	}
	
	@Override
	protected void onResume() {
		// currentActionTitle is assigned once, so the title is set only on the first resume.
		if (currentActionTitle == null) {
			currentActionTitle = "新用户注册";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}
	
	/** Listening Commom MYActionBar is byAll Activity */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		// click the title text button
		@Override
		public void titleTextViewClicked(View view) {
			
		}
		
		// click the right button
		@Override
		public void rightButtonClicked(View view) {
			
		}
		
		// click the left button
		@Override
		public void leftButonClicked(View view) {
			// The back arrow just closes this screen; the other two callbacks do nothing.
			finish();
		}
	};
	
}
