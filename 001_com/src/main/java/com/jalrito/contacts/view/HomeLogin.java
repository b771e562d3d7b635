/*
 * Login screen. If the application already holds a phone number and a logged-in flag, it goes
 * straight to HomeTabHostAcitivity; otherwise init() builds the form. The login button checks the
 * inputs, then runs the login request on a worker thread and reads the JSON "state" into
 * resultCode. The worker posts resultCode to mHand, which shows a toast or moves on and also shows
 * or hides the progress layout. An SMS content observer, registered in onCreate and removed in
 * onDestroy, puts a 6-character code from the newest matching SMS into the password field.
 * isLoading blocks a second request while one is running.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zipingfang.app.util.DeviceUtil;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.application.UserManager;
import com.jalrito.contacts.bean.SMSBean;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.LogCatRequest;
import com.jalrito.contacts.net.Loginrequest;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.StringUtil;
import com.jalrito.contacts.uitl.SmsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLogin extends Activity {
	private Button miss, load;
	private EditText input_number, input_pass;
	private TextView about;
	private String prompt;
	private LogCatRequest catRequest;
	private Context context;

	private MyApplication myApplication;
	/**
	 * Written by the worker thread and passed to mHand as message.what.
	 */
	private int resultCode;
	private String phoneNum,password;
	// 进度条
	private View layoutProgressBar;
	// 标题栏
	private MyActionBar myActionBar;
	private String currentActionTitle;
	// 登录返回结果
	private String str;
	/**
	 * Set by getLeft from the response's "state" field.
	 */
	private int state;
	
	//是否正在加载
	private boolean isLoading;
	// 处理登录结果
	public Handler mHand = new Handler() {
		// Codes: 0 is an error with the prompt in obj, 1 is success, 101 is an account-type
		// refusal, 2 is an empty response, and 3 only shows the progress layout; any other code
		// only hides it.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 错误结果
			case 0:
				prompt = (String) msg.obj;
				Toast.makeText(HomeLogin.this, prompt, Toast.LENGTH_LONG).show();
				input_pass.setText("");
				break;
			// 登陆成功
			case 1:
				Toast.makeText(HomeLogin.this, "登录成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(HomeLogin.this,HomeTabHostAcitivity.class);
				startActivity(intent);
				// This activity was added to the application's list in onCreate, so the
				// application's activities are closed before this one finishes.
				myApplication.finishAllActivites();
				finish();
				break;
			case 101:
				Toast.makeText(HomeLogin.this, "该账号为企业账号,请更换个人账号登录!", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(HomeLogin.this, "网络访问超时", Toast.LENGTH_LONG).show();
				break;
			}
			if(msg.what==3){
				layoutProgressBar.setVisibility(View.VISIBLE);
			}else{
				layoutProgressBar.setVisibility(View.GONE);
			}
		}
	};

	
	//监听短信变化,并截取验证码
	private ContentObserver smsObserver=new ContentObserver(mHand) {
		@Override
		public void onChange(boolean selfChange) {
			SMSBean lastSms = SmsUtils.getLastSms(getApplicationContext());
			
			if(lastSms!=null)
			{	String msg_snippet = lastSms.getMsg_snippet();
			
				if(msg_snippet!=null&&msg_snippet.contains("阿众"))
				{	String sign = "为";
					int indexOf = msg_snippet.lastIndexOf(sign);
					int length = sign.length();

					// indexOf>0 rejects a missing sign (-1) and a sign at index 0; e.g. a 20-char
					// snippet with the sign at index 10 gives substring(11,17), allowed because
					// 17<20, so the code must be followed by at least one more character.
					if(indexOf>0&&indexOf+length+6<msg_snippet.length())
					{
						String smsCode = msg_snippet.substring(indexOf+length, indexOf+length+6);
						Log.d("test", smsCode);
						input_pass.setText(smsCode.trim());
					}
				}
			}

			super.onChange(selfChange);
		}
	};
	
	
	// actionBar设置
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {

		}

		@Override
		public void rightButtonClicked(View v) {
		}

		@Override
		public void leftButonClicked(View v) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		
		context = this;
		catRequest = new LogCatRequest();
		myApplication = (MyApplication) getApplication();
		// 添加到activity栈中,以后只需要在最后的activity中进行关闭操作即可
		myApplication.addActivity(this);
		boolean isLogin=myApplication.isLogin();
		String currentPhoneNum = myApplication.getCurrentPhoneNum();
		
		// Skipping straight to the tab host needs both a stored phone number and the logged-in
		// flag; init() is not run on that path.
		if(currentPhoneNum!=null&&isLogin){
			Intent intent = new Intent(HomeLogin.this,HomeTabHostAcitivity.class);
			startActivity(intent);
			finish();
		}else{
			init();
		}

		// 注册监听短信变化
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);

	}

	/*
	 * 获取IMEI号
	 */
	private String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Needs the phone-state permission to return the device id.
		return telephonyManager.getDeviceId();

	}

	/*
	 * 获取软件版本号
	 */

	private String getVsersion() {
		return DeviceUtil.getPackageVersionName(this);

	}

	
	@Override
	protected void onDestroy() {
		// Removes the observer registered in onCreate, so SMS changes stop reaching a destroyed
		// activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	public void init() {
		String currentPhoneNum = myApplication.getCurrentPhoneNum();
		input_number = (EditText) findViewById(R.id.shuru_number);
		
		// Prefills the number from the application, when one is stored.
		if(currentPhoneNum!=null){
			input_number.setText(currentPhoneNum);
		}
		
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(false);
		myActionBar.setRightButtonShow(false);
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		input_pass = (EditText) findViewById(R.id.shuru_pass);
		// 跳转到关于页面
		about = (TextView) findViewById(R.id.login_textview_aboutXL);
		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeLogin.this, AboutJalriTo.class);
				startActivity(intent);
			}
		});
		// miss为注册按钮
		miss = (Button) findViewById(R.id.misspass);
		load = (Button) findViewById(R.id.login);
		
		layoutProgressBar=findViewById(R.id.layout_progress);
		// Hidden until the worker sends code 3.
		layoutProgressBar.setVisibility(View.GONE);
		TextView progressTextView=(TextView) findViewById(R.id.loading_process_testview_msg);
		progressTextView.setText("登录中...");

		// 登录操作
		load.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum = input_number.getText().toString().trim();
				password=input_pass.getText().toString().trim();
				// The values are trimmed first, so input made only of spaces counts as empty.
				if(phoneNum.equals("")||password.equals("")){
					Toast.makeText(HomeLogin.this, "手机号和密码都需要填写", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// An invalid phone only shows a toast; the else-if chain keeps the network check
				// and the request from running.
				if (!StringUtil.isValidPhone(phoneNum)) {
					// 电话格式错误
					Toast.makeText(HomeLogin.this, "您输入的电话号码格式不正确",Toast.LENGTH_SHORT).show();
				} else if (!IsNetWork.isNetworkAvailable(HomeLogin.this)) {
					Toast.makeText(HomeLogin.this, "网络不给力,请稍后重试!",Toast.LENGTH_SHORT).show();
					return;
				} else {			
						// A request already in progress, flagged by the worker thread, makes this
						// tap do nothing.
						if(isLoading){
							return;
						}
						
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								isLoading=true; 
								
								// Shows the progress layout before the blocking request starts.
								mHand.sendEmptyMessage(3);
								
								Loginrequest hqq = new Loginrequest();
								String IMEIs = getIMEI();
								String vsersion=getVsersion();
								int ptype=1;//手机类型
								// Blocking network call on this worker thread; a null or empty
								// result leads to code 2.
								str = hqq.desjiami(HomeLogin.this,phoneNum, password,IMEIs,vsersion,ptype);
								
								if(str!=null&&!"".equals(str)){
								// getLeft returns 0 on unparsable JSON, which mHand shows as an
								// error.
								resultCode = getLeft(str);
								String passwords = "";
								// If "userinfo" fails to parse, the stored password becomes "" and
								// islog becomes 0.
								int islog=0;
								if(resultCode==1){
									try {
										JSONObject userInfo = new JSONObject(str).getJSONObject("userinfo");
										passwords = userInfo.getString("password");
										islog=userInfo.getInt("islog");
									} catch (Exception e) {
										e.printStackTrace();
									}
									// 保存登录信息
									myApplication.setLastUser(phoneNum);
									myApplication.setCurrentPhoneNum(phoneNum);
									//写死--用户登录
									myApplication.setLoginStruts(true);
									
									// userId userphone passes
									myApplication.setCurrentPass(passwords);
									myApplication.setUserPsssword(password);
									// 是否登录状态
									myApplication.setIsLog(String.valueOf(islog));
									
									try {
										// userinfo is parsed again so the uid reaches both the
										// application and the UserManager singleton.
										JSONObject user = new JSONObject(str).getJSONObject("userinfo");
										if(user!=null){
											int uid=user.getInt("uid");
											myApplication.setUserUid(uid);
											UserManager.getInstance().setUid(uid);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									myApplication.getUserInfo();

									if ("1".equals(myApplication.getIsLog())) {
										// The log request runs on its own thread so it does not
										// delay the result message below.
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												catRequest.logRequest(context,
														"login OK", null,
														myApplication.getCurrentPhoneNum());
												
											}
										}).start();
									}
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												str);
										// If "prompt" is missing, the field keeps its earlier
										// value, which may be null.
										prompt = jsonObject.getString("prompt");
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								Message message = new Message();
								// The server state becomes the message code, e.g. state 101 gives
								// the account-type toast and hides the progress layout.
								message.what = resultCode;
								message.obj = prompt;
								mHand.sendMessage(message);
								
								// Cleared only after the result is queued, so the button stays
								// blocked for the whole request.
								isLoading=false; 
							}else{
								mHand.sendEmptyMessage(2);
								isLoading=false; 
							}
							}
						});
						thread.start();
						
				
				}

			}
		});
		// 跳转注册页面
		miss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(HomeLogin.this,
						RegistNewAcitivity.class);
				// Passes the typed number as the "phone" extra.
				intent2.putExtra("phone",
						((EditText) findViewById(R.id.shuru_number)).getText()
								.toString().trim());
				startActivity(intent2);
			}
		});

		// setText("<u>忘记密码</u>")
		TextView forgetPasswordView = (TextView) findViewById(R.id.biaoshi);
		// Html.fromHtml renders the underline markup as styled text.
		forgetPasswordView.setText(Html.fromHtml("<u>忘记密码</u>"));
		forgetPasswordView.setTextColor(getResources().getColor(R.color.TextColorGreen1));
		// 忘记密码，跳转到忘记密码页面
		forgetPasswordView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeLogin.this,
						ForgetPassword.class);
				intent.putExtra("phone", input_number.getText().toString().trim());
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns the response's "state", also stored in the state field, or 0 when the text is not
	 * valid JSON or has no integer "state".
	 */
	public int getLeft(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			state = jsonObject.getInt("state");
		} catch (JSONException e) {
			System.out.println("登录数据解析错误=====>>返回结果为:" + result);
			e.printStackTrace();
			return 0;
		}
		return state;
	}

	public void sharepre(String phoneNumber, String pass) {
		// Writes both values to the private "user" preferences file with a synchronous commit.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("phonenumber", phoneNumber);
		ed.putString("password", pass);
		ed.commit();
	}

	@Override
	protected void onResume() {
		// Set once, on the first resume, from the login_title resource.
		if(currentActionTitle==null){
			currentActionTitle=getResources().getString(R.string.login_title);
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}
	
	
}
