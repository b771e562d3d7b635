/*
 * Shows an incoming-call screen filled from intent extras (number, contact name, dialed number),
 * with a button that ends the call and closes the screen. endPhone reaches endCall on the
 * telephony service by reflection. The other helpers let a caller add or remove a full-screen
 * overlay view through WindowManager, or open the home tab screen depending on the current call
 * state.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.baidu.android.common.logging.Log;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;

import java.lang.reflect.Method;

/**
 * 来电页面
 *
 */

public class InComingCallActivity extends Activity {
	private static final String TAG="InComingCallActivity";
	private TelephonyManager telephonyManager; // 接听状态识别
	private TextView tv_CallPhoneEnd;//来电电话号码
	private TextView tv_CallName;//来电联系人名称
	private Context context;
	private View view;
	private LayoutInflater inflater;
	private String text_CallPhoneEnd;//来电号码
	private String text_CallName;//来电号码详细信息(联系人，十二运营商)
	private String call_Phone;//保存的来电号码拨打的号码
	private String call_PhoneEnd;//保存的来电号码
	private String call_Name;//保存的来电号码名字
	private TelephonyManager telephony;// 电话管理者对象,检测用户的手机状态.挂断电话
	private ImageView end_Phone;//挂电话
	private EditText phoneNumTextView;//电话拨出号码
	private MyApplication application;
	/**
	 * The action is a compile-time constant, so it is already set here even though it is declared
	 * below this field.
	 */
	private Intent deleteOverIntent = new Intent(ACTION_DIAL_CONTACT_SEARCH_DELETEOVER);
	public static final String ACTION_DIAL_CONTACT_SEARCH_DELETEOVER = "action_dial_contact_search_deleteover";
	

	/**
	 * Static, so one builder is shared by every instance and outlives the activity.
	 */
	public static StringBuilder sBuilder = new StringBuilder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_coming_call);
		context = this;
		application = (MyApplication)getApplication();
		Bundle bundle =this.getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with call_Phone, call_PhoneNum and call_PhoneName set.
		call_Phone = bundle.getString("call_Phone");
		call_PhoneEnd = bundle.getString("call_PhoneNum");
		call_Name = bundle.getString("call_PhoneName");
		Log.i(TAG, "_____________>来电接听状态"+MyApplication.getIncoming_calls());
		// The saved number goes to the number view, and the saved name decides the second line.
		init(call_PhoneEnd,call_Name,call_Phone);//初始化
		//电话监听
		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		end_Phone = (ImageView) findViewById(R.id.comingcall_endphone);
		end_Phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The screen closes right after endPhone returns, whether or not the call ended,
				// because endPhone catches its own exceptions.
				endPhone(context, telephony);
				InComingCallActivity.this.finish();

			}
		});
	}
	
	/**
	 * 初始化项
	 * @param number
	 * @param location
	 */
	public void init(String number,String location,String phoneNum){
		tv_CallPhoneEnd = (TextView) findViewById(R.id.in_coming_phone);
		tv_CallName = (TextView) findViewById(R.id.in_Coming_Name);
		//显示来电号码信息
		tv_CallPhoneEnd.setText(number);
		// A missing name, or a name equal to the number (both "5551234"), shows the default
		// location string instead of a contact name.
		if (location == null || location.equals(number)) {// 没有获取到联系人信息时
			tv_CallName.setText(getResources().getString(R.string.incomingcall_location_text));
		} else {
			tv_CallName.setText(location);
			}
		}

	/**
	 * 弹出顶层窗体
	 * 
	 * @param view
	 */
	public void showTopWindow(View view) {
		// Uses the application's WindowManager, so the overlay is not tied to this activity's
		// window.
		WindowManager mWindowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PRIORITY_PHONE places the view in a system window layer above ordinary app windows,
		// filling the screen from 0,0.
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;
		params.y = 0;
		mWindowManager.addView(view, params);
	}

	/**
	 * 清除顶层悬浮窗
	 */
	public void clearTopWindow(View view) {
		// The isShown check skips views that are not attached or not visible, so calling this
		// twice does nothing the second time.
		if (view != null && view.isShown()) {
			WindowManager mWindowManager = (WindowManager) getApplication().getSystemService(
					Context.WINDOW_SERVICE);
			mWindowManager.removeView(view);
		}
	}

	/**
	 * Reads the call state once. Ringing and idle both start HomeTabHostAcitivity from the given
	 * context; off-hook only logs.
	 */
	public void callState(final Context context) {
		// 电话状态
		/*
		 * CALL_STATE_IDLE：无任何状态时
		 * CALL_STATE_OFFHOOK：接起电话时。
		 * CALL_STATE_RINGING：电话进来时
		 */
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getCallState()) {

		case TelephonyManager.CALL_STATE_RINGING:
			Log.i(TAG, "[Broadcast]等待接电话1=");
			Intent intent4 = new Intent(context,
					HomeTabHostAcitivity.class);
			context.startActivity(intent4);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.i(TAG, "[Broadcast]通话中=1");
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Intent intent5 = new Intent(context,
			HomeTabHostAcitivity.class);
			context.startActivity(intent5);
			Log.i(TAG, "[Broadcast]电话挂断=1");
			break;
		}
	}
	
	/**
	 * 实现挂电话
	 */
	public static void endPhone(Context context,TelephonyManager telephony) {
		// Static, so any caller holding a TelephonyManager can use it. Every reflection or call
		// failure is caught and only printed, so the caller cannot tell whether the call ended.
		try {
			// getITelephony()是隐藏方法,不能直接调用,通过反射获取后调用endCall()挂断
			Log.i(TAG, "endPhone");
			Class<TelephonyManager> c = TelephonyManager.class;
			// getDeclaredMethod(); 获取方法:参数:(1)方法名.(2)方法参数类型.
			Method getITelephonyMethod = c.getDeclaredMethod("getITelephony",(Class[]) null);
			// 允许访问非public方法
			getITelephonyMethod.setAccessible(true);

			// Invoking the accessor on the given manager returns the ITelephony object; endCall is
			// then looked up by name on its runtime class and invoked.
			Object mPhoneManager = getITelephonyMethod.invoke(telephony);
			ITelephony mTelephony = (ITelephony) mPhoneManager;
			// 挂机
			mTelephony.getClass().getMethod("endCall").invoke(mTelephony);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
