/*
 * Collects a target number, a call time and a note, then submits the schedule through
 * TimgingCallRequest.requestDes on a background thread. The number either comes from
 * TimingContactsActivity, which onActivityResult stores in name and by_phoneNumber, or is typed
 * and checked with AbStrUtil.isMobileNo. The worker thread reads "state" and "prompt" from the
 * JSON reply and posts messages to mHandler, which shows toasts on the main thread. For state 1,
 * mHandler also shows how long until the call, which checkTwoTime computes against the current
 * time. The fields str, state and resultCode are written by the worker and read back through these
 * messages.
 */
package com.jalrito.contacts.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.net.TimgingCallRequest;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 作用:定时电话
 */
public class TimingCallActivityAdd extends AbActivity implements
		View.OnClickListener {
	private Button timingcall_imageButton_addcontacts;
	private Button timingcall_imageButton_addTime;
	private TimePickerDialog timeDialong;
	private Button button_ok;
	private TextView timingCall_editText_number;
	private TextView timingCall_editText_time;
	private TextView timingcall_editText_mark;
	private View selectTime;

	private String by_phoneNumber;
	private String my_phoneNumber;
	private String by_call;
	private String mark;
	/**
	 * Starts empty, so the submit branch treats the number field as typed input until a contact is
	 * picked.
	 */
	private String name = "";

	private MyApplication myApplication;
	private MyActionBar myActionBar;
	private Context context;
	private List<ContactBean> selectContactList = null; // 获取选择的联系人

	private String str;
	private int resultCode;
	private int state;
	private SimpleDateFormat dateFormat;
	private String timingcall_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_call_add);
		myApplication = (MyApplication) getApplication();

		initActionBar();
		/** 定义 控件 */
		timingCall_editText_number = (TextView) findViewById(R.id.timing_people_phone);
		timingCall_editText_time = (TextView) findViewById(R.id.timingcall_time);
		timingcall_editText_mark = (EditText) findViewById(R.id.timingcall_editText_mark);
		// Inflated with no parent, so it can be shown later as the content of the time dialog.
		selectTime = mInflater.inflate(R.layout.timingcall_selecttime, null);
		button_ok = (Button) findViewById(R.id.timingcall_Button_ok);
		// The account number is sent as the caller in every request.
		my_phoneNumber = myApplication.getCurrentPhoneNum(); // 获取 账号

		/** 定义点击 监听 */
		timingcall_imageButton_addcontacts = (Button) findViewById(R.id.timingcall_imageButton_addcontacts); // 选择联系人定时
		timingcall_imageButton_addTime = (Button) findViewById(R.id.timingcall_imageButton_addTime); // 选择时间

		timingcall_imageButton_addcontacts.setOnClickListener(this);
		timingcall_imageButton_addTime.setOnClickListener(this);
		button_ok.setOnClickListener(this);

		// Wires the wheels once, so the time view is ready before the add-time button first shows
		// it.
		initWheelTime(selectTime, timingCall_editText_time);
	}

	/**
	 * 选择时间监听事件
	 * 
	 * @param mTimeView
	 *            时间选择界面
	 * @param mText
	 *            选择完成后的时间显示
	 */

	public void initWheelTime(View mTimeView, final TextView mText) {

		// The three wheels are passed to AbWheelUtil in this order, together with mText as the
		// view that shows the result. On submit, checkTwoTime parses that text with the pattern
		// yyyy-MM-dd HH:mm.
		final AbWheelView mWheelViewMD = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);

		mWheelViewMD.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));

		AbWheelUtil.initWheelTimePicker(TimingCallActivityAdd.this, mText,
				mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn,
				2013, 1, 1, 10, 0, true);
	}

	// 初始化标题栏
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);// 显示左边按钮
		myActionBar.setRightButtonShow(false);// 右边按钮不用显示
		myActionBar.setProgressShow(false);// 进度条不用显示
		myActionBar.setOnViewsClickListener(barOnClickListener);
		myActionBar.setTitle("添加拨号");
	}

	private MyActionBarClickListener barOnClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View view) {

		}

		@Override
		public void leftButonClicked(View Button) {

			// Starts TimingCallViewActivity instead of finishing, so this screen stays on the back
			// stack.
			Intent intent = new Intent(TimingCallActivityAdd.this,
					TimingCallViewActivity.class);
			startActivity(intent);

		}

		@Override
		public void rightButtonClicked(View Button) {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.timingcall_imageButton_addcontacts: // 选择联系人
			Intent intent = new Intent(this,TimingContactsActivity.class);
			// onActivityResult checks only that data is non-null, so request code 0 is not matched
			// against anything.
			startActivityForResult(intent, 0);

			break;
		case R.id.timingcall_imageButton_addTime: // 选择时间
			AbDialogUtil.showFragment(selectTime);
			break;

		case R.id.timingcall_Button_ok: // 提交并定时倒数
			timingcall_time = timingCall_editText_time.getText().toString();
			by_call = timingCall_editText_number.getText().toString().trim();
			mark = timingcall_editText_mark.getText().toString();
			// The field shows the picked contact's name, not the number. Example: pick contact
			// "A", so name is "A" and the field shows "A". If the field is later edited to a
			// number, by_call no longer equals name, so the stored number and name are cleared and
			// the typed text is used.
			if ("".equals(name) || !by_call.equals(name)) { // 输入框不是所选联系人时, 不用上次的号码
				by_phoneNumber = null;
				name = "";
			}
			if (by_phoneNumber == null || by_phoneNumber.equals("")) { // 未选择联系人时使用输入的号码
				by_phoneNumber = by_call;
				// When validation fails, break leaves the switch before any request is sent, and
				// by_phoneNumber is reset for the next attempt.
				if (!AbStrUtil.isMobileNo(by_phoneNumber)) { // 验证是否是手机号码
					Toast.makeText(this, "您输入联系人号码不正确", Toast.LENGTH_LONG)
							.show();
					by_phoneNumber = null;
					break;
				}
			}
			// Both the number and the time text must be non-empty before a request starts.
			if (by_phoneNumber.equals("") || timingcall_time.equals("")) {
				Toast.makeText(this, "拨号联系人和拨号时间都需选择", Toast.LENGTH_LONG)
						.show();

			} else {
				// The network call runs off the main thread. Results come back only through
				// mHandler, because toasts must be shown on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						TimgingCallRequest callRequest = new TimgingCallRequest();
						str = callRequest.requestDes(
								TimingCallActivityAdd.this, my_phoneNumber,
								by_phoneNumber, timingcall_time, mark);
						if (str != null && !str.equals("")) {
							// getLeft returns the reply's "state", or 0 if parsing fails; on
							// failure it has already posted message 2.
							resultCode = getLeft(str);
							try {
								JSONObject jsonObject = new JSONObject(str);
								String prompt = jsonObject.getString("prompt");
								Message message = new Message();
								// The state code becomes message.what, so mHandler chooses its
								// toast from the server's state.
								message.what = resultCode;
								message.obj = prompt;
								mHandler.sendMessage(message);

							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resultCode == 1) {
								mHandler.sendEmptyMessage(1);

							}
						} else {
							// A null or empty reply is reported as message 2.
							mHandler.sendEmptyMessage(2); // 发送信息
						}
					}

					private int getLeft(String str) {// 解析Json数据
						int i = 0;
						try {
							JSONObject tobject = new JSONObject(str);
							state = tobject.getInt("state");
							i = state;
						} catch (Exception e) {
							mHandler.sendEmptyMessage(2); // 解析定时数据错误
							System.out.println("定时数据解析错误++++++：" + str);
							e.printStackTrace();
						}
						return i;
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	public static final int DIALOGBOTTON = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper. Code 0 shows the server prompt, 1 shows success with the countdown, 2 shows a
	 * timeout text, and other codes are ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String prompt = (String) (msg.obj);
				Toast.makeText(TimingCallActivityAdd.this, prompt,
						Toast.LENGTH_LONG).show();

				break;

			case 1: // 定时成功是的定时
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// The current time is formatted with the same minute-precision pattern that
				// checkTwoTime parses, so the two strings can be compared.
				String systemTime = dateFormat.format(new Date());
				
				// With a picked time of 10:30 and a current time of 10:00 on the same day, this
				// returns "30", so the toast reports 30 minutes.
				String check_tiem = checkTwoTime(timingcall_time, systemTime);
				Toast.makeText(TimingCallActivityAdd.this, "定时成功." + check_tiem+ "分钟后为您拨打"+name+":"+by_phoneNumber, Toast.LENGTH_LONG).show();
				
				
				break;
			case 2:
				Toast.makeText(TimingCallActivityAdd.this, "访问网络超时", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Any returned intent is accepted, whatever the request and result codes. The field shows the
	 * name rather than the number, which is why the submit branch compares the field with name.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 用户选择名字后操作
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			name = data.getStringExtra("name");
			by_phoneNumber = data.getStringExtra("phoneNumber");
			timingCall_editText_number.setText(name);
		}
	}

	/**
	 * 计算 定时时间
	 */
	public String checkTwoTime(String startTime, String endTime) {
		// If either string fails to parse, the exception is caught and day, hour and min stay 0,
		// so the method returns "0".
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date one;
		Date two = null;
		long day = 0;
		long hour = 0;
		long min = 0;
		try {
			one = df.parse(startTime);
			two = df.parse(endTime);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			// Uses the absolute difference, so a start time earlier than the end time still gives
			// a positive span.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// Each unit subtracts the larger units. Example: diff = 93,900,000 ms gives day = 1,
			// hour = 26 - 24 = 2, min = 1565 - 1440 - 120 = 5.
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Leading zero units are dropped: the example above returns day + "天" + hour + "小时" + min,
		// while a span under an hour returns only the minutes.
		if (day == 0 && hour == 0) {
			return String.valueOf(min);
		} else if (day == 0) {
			return hour + "小时" + min;
		} else {
			return day + "天" + hour + "小时" + min;
		}
	}
}
