/*
 * Runs the daily check-in screen. On creation a background thread fetches the user's status and
 * passes the results to mHandler, which updates the streak text and the progress overlay on the
 * main thread. Tapping check-in posts through MyHttpClient, and asynHandler turns the reply into a
 * result dialog via showMyDialog. The reminder row keeps one alarm time per phone number in
 * AlarmPreUtil and shows it as HH:MM. It broadcasts "action.jalrito.sign" with alarm_param 0 to
 * turn the reminder on or 1 to turn it off.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.Singin_Request;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.store.AlarmPreUtil;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.SystemScreenInfo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类是签到界面
 * 
 */
public class SignInActivity extends Activity implements View.OnClickListener {

	public static final String PRE_USER_SIGN_IN = "user_sign_in_";

	private Button btnCheckIn;// 签到按钮

	private String YES = "可";
	private String ALREADY = "已";
	private String currentPhoneNum;
	int resultCode;
	/**
	 * Set by getLeft on the background thread and read by case 1 of mHandler to choose the
	 * wording.
	 */
	int state;
	int checkinday;
	private Context mContext;
	String prompt;
	/**
	 * Streak length taken from the status reply's checkindays.
	 */
	int continuous;
	private TextView continuousTextViewSingin;// 已累积签到n天,签到后更改为 今日已成功签到，获得m分钟聊天费

	private MyHttpClient httpClient;
	/**
	 * Score from the last check-in reply; once it is positive, the check-in button shows the
	 * already-signed dialog instead of posting again.
	 */
	private int freeMinite;// 免费的分钟数
	private int checkindays;// 累计获得
	private ProgressDialog progressDialog;// 进度条

	private TextView dialogTextViewMsgTop;// 顶部信息提示
	private TextView dialogTextViewMsgBottom;// 底部信息提示
	private AlertDialog dialog;// 弹出框dialog
	private Button dialogBtn;// 弹出框按钮

	private View clockView;// 提醒布局
	private CheckBox openClockCheckbox;// 提醒开启或关闭按钮
	private TextView clockTextBottom;// 提醒两行文字之-底部

	private MyActionBar myActionBar;
	private View layoutProgressBar;// 中间显示进度条的布局

	private int timeSetHourOfDay;
	private int timeSetMinute;
	private TimePickerDialog timePicker;

	/**
	 * Message codes: 0 toasts the server prompt, 1 fills in the streak text, 2 toasts a network
	 * failure and 3 shows the progress overlay; every code other than 3 hides the overlay.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				String prompt_str = (String) msg.obj;
				Toast.makeText(SignInActivity.this, prompt_str,
						Toast.LENGTH_LONG).show();
				layoutProgressBar.setVisibility(View.GONE);
				break;
			case 1:
				String setText = null;
				TextView continuousTextViewSingin = (TextView) findViewById(R.id.sign_in_tv_checkinday);
				// {0} becomes the already/can word, {2} the streak days and {1} the reward
				// minutes.
				String continuousStr = "已累计签到：{2}天,今天{0}签到{1}分钟";
				if (state == 1) {

					setText = continuousStr.replace("{0}", ALREADY);

				} else if (state == 2) {

					setText = continuousStr.replace("{0}", YES);
					// Adjusts the reward the background thread set: with a streak of 2 it goes
					// from 2 to 3, and with a streak of 5 it stays at 4.
					if (continuous < 4 && continuous != 0) {
						reward++;

					} else if (continuous >= 4) {
						reward = 4;

					} else if (continuous == 0) {
						reward = 1;
					}

				}
				// Message 1 is only sent when state is 1 or 2, so setText already holds the
				// template here whenever the streak is not 0.
				if (continuous == 0) {
					setText ="您还未累计签到，今天可签到1分钟";
				} else {
					setText = setText.replace("{2}", continuous + "");
					setText = setText.replace("{1}", reward + "");
				}
				continuousTextViewSingin
						.setText(continuousStr = setText);
				break;
			case 2:

				Toast.makeText(mContext, "网络不给力", Toast.LENGTH_LONG).show();
				break;
			case 3:
				break;

			default:
				break;
			}
			if (msg.what == 3) {
				layoutProgressBar.setVisibility(View.VISIBLE);
			} else {
				layoutProgressBar.setVisibility(View.GONE);
			}
		};
	};

	String str;
	private int reward;
	private int singin_time;

	/**
	 * 自定义Handler，传到网络层中使用，用来更新界面状态
	 */
	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			System.out.println("签到获取失败:" + arg1 + arg0);
			progressDialog.dismiss();
			Toast.makeText(SignInActivity.this, "网络不给力!", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(String arg0) {
			// Runs when the check-in POST sent by checkIn gets a reply.
			System.out.println("签到获取成功:" + arg0);
			if (arg0 != null) {
				try {
					// The reply must hold the integers state, score and checkindays; if one is
					// missing, the JSONException is logged, no dialog opens and only the progress
					// dialog is closed.
					JSONObject jsonObject = new JSONObject(arg0);
					int state = jsonObject.getInt("state");
					int score = jsonObject.getInt("score");
					int checkinday = jsonObject.getInt("checkindays");
					freeMinite = score;
					checkindays = checkinday;
					showMyDialog(state, score, checkindays);

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			progressDialog.dismiss();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);

		layoutProgressBar = findViewById(R.id.layout_progress);
		layoutProgressBar.setVisibility(View.GONE);
		mContext = this;
		MyApplication application = (MyApplication) getApplication();
		currentPhoneNum = application.getCurrentPhoneNum();
		// The status request blocks, so it runs off the main thread, and every view change goes
		// through mHandler. Those messages are handled only after onCreate returns, by which time
		// findViews has run.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(3);
				Singin_Request request = new Singin_Request();

				str = request.singinRequest(mContext, currentPhoneNum);

				if (str == null || str.equals("")) {
					mHandler.sendEmptyMessage(2);
				}
				// getLeft returns the reply's state, or 0 when the reply cannot be parsed.
				resultCode = getLeft(str);

				if (resultCode == 1 || resultCode == 2) {

					try {
						JSONObject jsonObject1 = null;
						jsonObject1 = new JSONObject(str);
						continuous = jsonObject1.getInt("checkindays");

						// Reward rule: a streak of 0 gives 1, 1 to 4 gives the streak itself and
						// more than 4 gives 4; for example, 7 days gives 4.
						if (continuous == 0) {

							reward = 1;

						}
						if (continuous <= 4 && continuous != 0) {

							reward = continuous;

						} else if (continuous > 4) {
							reward = 4;
						}
						mHandler.sendEmptyMessage(1);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(resultCode ==0){
					try {
						JSONObject jsonObject1 = null;
						jsonObject1 = new JSONObject(str);
						// On state 0 the server's prompt text is sent to the main thread as
						// message 0 for a toast.
						prompt = jsonObject1.getString("prompt");
						Message message =new Message();
						message.what = 0;
						message.obj=prompt;
						mHandler.sendMessage(message);

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}

			// Besides returning the code, this also stores it in the state field that mHandler
			// reads.
			private int getLeft(String str) {
				int result;
				try {
					JSONObject jo = new JSONObject(str);
					state = jo.getInt("state");
					result = state;
				} catch (Exception e) {
					e.printStackTrace();
					result = 0;
				}
				return result;
			}

		}).start();
		findViews();
		initDao();
		continuousTextViewSingin = (TextView) findViewById(R.id.sign_in_tv_checkinday);
		// Stays empty until message 1 fills in the streak.
		continuousTextViewSingin.setText("");
	}

	private void initDao() {
		// Ties the client to asynHandler, so every check-in reply arrives there.
		httpClient = new MyHttpClient(
				"http://www.signin-host.example/interface/pocket.php", asynHandler);
	}

	/**
	 * 根据服务型返回的state、score、checkindays弹出弹出框 <br>
	 * // 返回的状态码state 1:签到成功 2:已经签到 0:签到出错<br>
	 * //返回成功或失败上一次签到获得的分钟数 成功则，则刚签到获得的分钟数，返回失败返回上次签到获得的分钟数<br>
	 * // 返回的累计分钟数
	 */
	private void showMyDialog(int state, int score, int checkindays) {
		String msgTop = null;
		String msgBottom = null;
		String btnText = null;
		Resources resources = getResources();
		// Case 0 only toasts and leaves the dialog texts as they were.
		switch (state) {
		case 0:

			Toast.makeText(this, "服务器错误", Toast.LENGTH_LONG).show();

			break;
		case 1:
			msgTop = resources.getString(R.string.sign_in_dialog_sign_success);

			String textCheckindays = resources
					.getString(R.string.sing_in_dialog_leiji_signin);
			// The literal characters "0" and "5" in the message string are replaced. At score 4
			// both become 4; otherwise "5" becomes score+1, so a score of 2 gives 2 and 3.
			if (score == 4) {

				msgBottom = resources
						.getString(R.string.sign_in_dialog_msg_success);
				msgBottom = msgBottom
						.replace("0", (new StringBuilder(String
								.valueOf(score))).toString());
				msgBottom = msgBottom
						.replace("5", (new StringBuilder(String
								.valueOf(score))).toString());
				dialogTextViewMsgTop.setTextColor(resources
						.getColor(R.color.TextColorGreen1));
				btnText = resources
						.getString(R.string.sign_in_dialog_btn_success);
				break;
			}
			msgBottom = resources
					.getString(R.string.sign_in_dialog_msg_success);
			msgBottom = msgBottom
					.replace("0", (new StringBuilder(String.valueOf(score)))
							.toString());
			msgBottom = msgBottom.replace("5",
					(new StringBuilder(String.valueOf(score + 1))).toString());
			dialogTextViewMsgTop.setTextColor(resources
					.getColor(R.color.TextColorGreen1));
			btnText = resources.getString(R.string.sign_in_dialog_btn_success);
			break;
		case 2:
			msgTop = resources.getString(R.string.sign_in_dialog_sign_fail);
			String textCheckindaysFail = resources
					.getString(R.string.sing_in_dialog_leiji_signin);
			// An already-signed message fills only the "0" character, with the score, and uses a
			// black title.
			msgBottom = resources.getString(R.string.sign_in_dialog_msg_fail);
			msgBottom = msgBottom
					.replace("0",
							(new StringBuilder(String.valueOf(score)))
									.toString());
			dialogTextViewMsgTop.setTextColor(resources
					.getColor(R.color.black));
			btnText = resources.getString(R.string.sign_in_dialog_btn_fail);
			break;
		}

		// A null text leaves the view's previous text in place.
		if (msgTop != null) {
			dialogTextViewMsgTop.setText(msgTop);
		}
		if (msgBottom != null) {
			dialogTextViewMsgBottom.setText(msgBottom);
		}
		if (btnText != null) {
			dialogBtn.setText(btnText);
		}
		dialog.show();
	}

	/**
	 * 初始化所有的View 控件
	 */
	private void findViews() {

		// The action bar is set up first, then the views are looked up before the dialog, picker
		// and click setup that use them.
		initActionBar();
		btnCheckIn = (Button) findViewById(R.id.sign_in_btn_checkin);// 签到按钮

		clockView = findViewById(R.id.sign_in_layout_clock);
		clockTextBottom = (TextView) findViewById(R.id.sign_in_clock_text_bottom);
		openClockCheckbox = (CheckBox) findViewById(R.id.sign_in_clock_checkbox);
		// 设置提醒按钮布局的初始行
		// 把上次保存的闹钟信息取出
		boolean isOpenAlarm = AlarmPreUtil.isOpenAlarm(this, currentPhoneNum);
		openClockCheckbox.setOnClickListener(this);
		// The checkbox is set before its change listener is attached at the next steps, so
		// restoring the saved state neither saves nor broadcasts.
		openClockCheckbox.setChecked(isOpenAlarm);

		// 获取提醒的选择是否为选中状态
		boolean isChecked = openClockCheckbox.isChecked();
		onClockChangeEven(isChecked);
		clockView.setOnClickListener(this);
		openClockCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						onClockChangeEven(isChecked);
						AlarmPreUtil.setOpenAlarm(SignInActivity.this,
								currentPhoneNum, isChecked);
						// The broadcast is limited to this app's package: alarm_param 0 turns the
						// reminder on, 1 turns it off.
						Intent intent = new Intent("action.jalrito.sign");
						intent.setPackage(getPackageName());
						if (isChecked) {
							intent.putExtra("alarm_param", 0);
						} else {
							intent.putExtra("alarm_param", 1);
						}
						sendBroadcast(intent);
					}
				});

		// checkIn shows this dialog and asynHandler dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");

		initSignClock();
		initAletDialog();
		setonclick();
	}

	/**
	 * 初始化 签到提醒的 默认时间，
	 */
	private void initSignClock() {
		Calendar c = Calendar.getInstance();
		// 从保存 的 本地数据中获取 用户选择的提醒时间
		getSignInData();

		// -1 means no saved time; the stored hour and minute take precedence, and otherwise the
		// picker opens at the current time.
		int mHour = -1;
		int mMinute = -1;
		if (hourOfDay >= 0 && minute >= 0) {
			mHour = hourOfDay;
			mMinute = minute;
		}
		if (mHour < 0 && mMinute < 0) {
			// 默认的闹钟时间
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
		}

		timePicker = new TimePickerDialog(SignInActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						setShowClockTime(hourOfDay, minute);
					}
				}, mHour, mMinute, true);
		timePicker.setTitle("设置提醒时间");
	}

	/**
	 * 处理CheckBox选中与不选中状态
	 * 
	 * @param isChecked
	 */
	private void onClockChangeEven(boolean isChecked) {
		if (isChecked) {
			// 设置 闹钟时间 时间格式 09:00
			getSignInData();
			if (hourOfDay >= 0 && minute >= 0) {
				// 设置显示的时间
				setShowClockTime(hourOfDay, minute);
			} else {
				// 否则显示关闭
				clockTextBottom.setText(getResources().getString(
						R.string.sign_in_clock_bottom_close));
			}
		} else {
			// 提示关闭消息提醒
			clockTextBottom.setText(getResources().getString(
					R.string.sign_in_clock_bottom_close));
		}
	}

	/**
	 * 保存 用户设置提醒 时间 ，
	 */
	private void saveSignInData() {
		// Stores today's date with the chosen hour and minute as epoch millis; only the hour and
		// minute are read back later.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		AlarmPreUtil.setAlarmTime(this, currentPhoneNum, calendar.getTimeInMillis());

		Intent intent = new Intent("action.jalrito.sign");
		intent.setPackage(getPackageName());
		intent.putExtra("alarm_param", 0);
		sendBroadcast(intent);
	}

	private void getSignInData() {
		long  signInData = AlarmPreUtil.getAlarmTime(this, currentPhoneNum);
		// A stored value of 0 or less leaves hourOfDay and minute unchanged, so they stay at -1
		// until a time is saved.
		if (signInData > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(signInData);
			hourOfDay = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}

	}

	/**
	 * Hold the reminder time; -1 means none has been chosen.
	 */
	private int hourOfDay = -1;
	private int minute = -1;

	/**
	 * 将 闹钟设置时间 设置显示到 定时器 下方。
	 * 
	 * @param hourOfDay
	 * @param minute
	 */
	private void setShowClockTime(int hourOfDay, int minute) {
		SignInActivity.this.hourOfDay = hourOfDay;
		SignInActivity.this.minute = minute;
		// Saving comes before display, so every time shown has already been stored and broadcast.
		saveSignInData();
		String hour = hourOfDay + "";
		String min = minute + " ";
		// Pads to two digits: 9 and 5 become "09" and "05 " (the minute text keeps its trailing
		// space).
		if (hourOfDay < 10) {
			hour = "0" + hour;
		}
		if (minute < 10) {
			min = "0" + min;
		}
		clockTextBottom.setText((hour + ":" + min)
				+ (getResources().getString(R.string.sign_in_clock_bottom))
				+ "");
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
		// 设置actionBar的标题
		myActionBar.setTitle("每日签到赚话费");
	}

	/**
	 * 初始化弹出框
	 */
	private void initAletDialog() {
		dialog = new AlertDialog.Builder(this).create();
		View view = getLayoutInflater().inflate(R.layout.sign_in_dialog, null);
		dialogTextViewMsgTop = (TextView) view
				.findViewById(R.id.sign_in_dialog_msg_top);
		dialogTextViewMsgBottom = (TextView) view
				.findViewById(R.id.sign_in_dialog_msg_bottom);

		dialogBtn = (Button) view.findViewById(R.id.sign_in_dialog_btn);
		dialogBtn.setOnClickListener(this);

		// Showing and dismissing once creates the dialog's window, so the width and custom layout
		// set below apply to later show calls.
		dialog.show();
		dialog.dismiss();
		Window window = dialog.getWindow();
		// Width is five sixths of the screen, for example 720 px gives 600.
		int width = SystemScreenInfo.SYS_SCREEN_WIDTH * 5 / 6;
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
	}

	/**
	 * 签到方法：将签到的url用HttpCilent类方法发送
	 */
	private void checkIn() {
		// Form body such as action=checkin&arglen=1&arg1=<phone>; the reply is handled by
		// asynHandler.
		httpClient.post("action=checkin&arglen=1&arg1=" + currentPhoneNum);
		System.out.println("++++++++++++++++++++++++++连接地址是：" + "action=checkin&arglen=1&arg1="
				+ currentPhoneNum);
		progressDialog.show();
	}

	/**
	 * 各个控件的监听
	 */
	private void setonclick() {
		btnCheckIn.setOnClickListener(this);
		if (openClockCheckbox.isChecked()) {
			clockView.setOnClickListener(this);
		}
	}

	/**
	 * 控件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_btn_checkin:// 点击 “签到”
			// A positive freeMinite means a check-in already succeeded in this screen, so the
			// dialog is shown locally with state 2.
			if (freeMinite > 0) {
				showMyDialog(2, freeMinite, checkindays);
			} else {
				checkIn();
			}
			break;
		case R.id.sign_in_layout_clock:
			// Checking the box fires its listener if it was off, which saves the setting and
			// broadcasts; a time picked in the picker is then saved and broadcast again.
			openClockCheckbox.setChecked(true);
			timePicker.show();
			break;
		case R.id.sign_in_dialog_btn:// 弹出框的button 确定
			dialog.dismiss();
			// Confirming the result dialog also closes the screen.
			finish();
			break;
		}
	}

	/**
	 * 设置定时检测是否签到
	 */
	@SuppressWarnings("unused")
	private void setAlarmClock() {
		PendingIntent mAlarmSender = PendingIntent.getService(
				SignInActivity.this, 0,
				new Intent(SignInActivity.this, SignInActivity.class), 0);
		long firstTime = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				5 * 60 * 1000, mAlarmSender);
	}

	/**
	 * 回退监听事件
	 */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View view) {

		}

		@Override
		public void rightButtonClicked(View view) {

		}

		@Override
		public void leftButonClicked(View view) {
			// The left action-bar button closes the screen.
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	
	}

}
