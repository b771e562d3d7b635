/*
 * Builds and shows popup windows for the dialer and starts call-back requests from them.
 * getDefaultPopuWindow makes a half-screen-wide list popup and is the only place that stores
 * mcontext. registerThis, unregisterThis and the network check read mcontext, so it must run
 * first. getPopuWindowBottom makes a full-width bottom sheet, and showPopuWindowBottom wires its
 * cancel, call and call-back buttons. registerThis and unregisterThis add and remove a phone-state
 * receiver and keep MyApplication.isOpens in step.
 */
package com.jalrito.contacts.uitl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.service.MakeCallDao;
import com.jalrito.contacts.view.DialContactSearchActivity2;
import com.jalrito.contacts.view.HomeDialActivity;
import com.norlafen.contacts.receiver.MyPhoneBroadcastReceiver;

public class PopuWindowUtil {
	/**
	 * Set from the activity's application each time the call-back button runs with a network
	 * available.
	 */
	private static MyApplication application;
	private static HomeDialActivity activitys;
	private static Context mcontext;
	/**
	 * Holds the last receiver registered, which is the one unregisterThis removes.
	 */
	private static MyPhoneBroadcastReceiver mBroadcastReceiver;
	public static final String TAG = "";
	// 注册广播 用于实现 拨号 接听
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
	private static View view;
	private static LayoutInflater inflater;

	public static PopupWindow getDefaultPopuWindow(Context context) {
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popuView = inflater.inflate(R.layout.popwindow_list, null);
		PopupWindow mPopupWindow = new PopupWindow(popuView);
		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popuwindow_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// SystemScreenInfo's width is read when the popup is created, and the popup takes half of
		// it.
		mPopupWindow.setWidth(SystemScreenInfo.SYS_SCREEN_WIDTH / 2);
		return mPopupWindow;
	}

	public static void setPopuWindowHeight(PopupWindow mPopupWindow, int height) {
		// Caps the height at half the screen and also uses half for 0: with a 1920 screen, 1200
		// and 0 give 960, while 500 stays 500; negative values such as WRAP_CONTENT pass through
		// unchanged.
		if (height > SystemScreenInfo.SYS_SCREEN_HEIGHT / 2) {
			mPopupWindow.setHeight(SystemScreenInfo.SYS_SCREEN_HEIGHT / 2);
		} else if (height == 0) {
			mPopupWindow.setHeight(SystemScreenInfo.SYS_SCREEN_HEIGHT / 2);
		} else {
			mPopupWindow.setHeight(height);
		}
	}

	public static void showPopuWindow(PopupWindow mPopupWindow, View parent) {
		// Shifting a half-screen-wide popup right by a quarter screen places it from W/4 to 3W/4
		// relative to the anchor's left edge, which is centred when the anchor starts at x 0.
		mPopupWindow.showAsDropDown(parent,
				SystemScreenInfo.SYS_SCREEN_WIDTH / 4, 0);
	}

	public static PopupWindow getPopuWindowBottom(final Activity context) {
		PopupWindow popupWindow = new PopupWindow(context);
		// A background drawable is set so that outside touches can dismiss the popup; on older
		// platforms PopupWindow ignores outside touches without one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
		View rootView = context.getLayoutInflater()
				.inflate(R.layout.popuwindow_bottom_item, null);
		popupWindow.setContentView(rootView);
		popupWindow.setTouchable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		return popupWindow;
	}

	public static void showPopuWindowBottom(final Activity context,
			final PopupWindow popupWindow, final String phoneNum,
			final String calledName, View parentView,
			final DialContactSearchActivity2.ActivityResultListener activityResultListener) {
		// The window is shown before the buttons are wired. The try covers only the wiring, so
		// exceptions raised later inside the click handlers are not caught here.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		// 控件初始化
		final View rootView = popupWindow.getContentView();
		try {
			View btnCancel = rootView
					.findViewById(R.id.popuwindow_bottom_item_btn_cacel);
			View btnCall = rootView
					.findViewById(R.id.popuwindow_bottom_item_btn_call);
			View btnCallXZ = rootView
					.findViewById(R.id.popuwindow_bottom_item_btn_callxz);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.callPhone(context, phoneNum);
					popupWindow.dismiss();
				}
			});

			btnCallXZ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (phoneNum != null && !"".equals(phoneNum)) {
						// Numbers beginning with 00 only get a notice, and no request is sent.
						if (phoneNum.startsWith("00")) {
							Toast.makeText(context, "讯聊暂时还不支持国际长途业务，敬请期待!",
									Toast.LENGTH_SHORT).show();
						} else {
							// The listener is told before the network check, so it runs even when
							// no request ends up being sent.
							if (activityResultListener != null) {
								activityResultListener.onResult();
							}
							// mcontext, not context, is checked here, so getDefaultPopuWindow must
							// already have run.
							if (IsNetWork.isNetworkAvailable(mcontext)) {
								application = (MyApplication) context
										.getApplication();

								// When incoming-call handling is enabled, the reachable paths
								// below register the phone-state receiver, whether or not a phone
								// model is known; MyApplication.isOpen() guards each path so it
								// happens only once.
								if (application.getIncoming_Call()) {

									String phoneModel = MyApplication
											.getPhone_Model();
									if (phoneModel != null
											&& !phoneModel.equals("")) {

										if (phoneModel.equals("")) {
											application.SetIncoming_Call(false);
										} else {

											if (MyApplication.isOpen() == false) {
												registerThis();
												MyApplication.isOpens = true;// 注册广播标志全局变量
											}
										}
									} else {

										if (MyApplication.isOpen() == false) {
											registerThis();
											MyApplication.isOpens = true;// 注册广播标志全局变量
										}
									}
								}

								// The call-back request carries the user's current number, the
								// dialled number, its name and the user's uid, all read from the
								// application.
								MakeCallDao makeCallDao = new MakeCallDao(context);
								makeCallDao
										.requestCallBack(
												application
														.getCurrentPhoneNum(),
												phoneNum, calledName,
												application.getUserUid());

							} else {
								// Without a network, a dialog offers to open the settings instead.
								setWorkShow(context);
							}
						}
					} else {
						Toast.makeText(context, "无效的电话号码", Toast.LENGTH_SHORT)
								.show();
					}
					// Reached after every branch of this handler, so the sheet closes after any
					// choice.
					popupWindow.dismiss();
				}
			});

		} catch (Exception e) {
			Log.i("PopuWindowUtil", e.toString());
		}
	}

	// -----------------拨打电话以后--------------------------------------------------------
	public static void registerThis() {
		// Each call makes a new receiver and overwrites mBroadcastReceiver, so only the latest one
		// can be unregistered; callers check MyApplication.isOpen() first.
		Log.i(TAG, "--------来电自动接听广播被注册了");
		mBroadcastReceiver = new MyPhoneBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(B_PHONE_STATE);
		intentFilter.setPriority(Integer.MAX_VALUE);// 设置广播优先级，只对有序广播有效
		mcontext.registerReceiver(mBroadcastReceiver, intentFilter);
		MyApplication.isOpens = true;
	}

	public static void unregisterThis() {
		Log.i(TAG, "——————————来电自动接听广播被关闭了");
		// Must follow registerThis on the same mcontext; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		mcontext.unregisterReceiver(mBroadcastReceiver);
		MyApplication.isOpens = false;
	}

	public static void setWorkShow(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("");
		builder.setMessage("");
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Above API 10 the general settings screen opens, and on 10 and below the wireless
				// settings screen; either button cancels the dialog afterwards.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_SETTINGS));
				} else {
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
				dialog.cancel();
			}
		});
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
}
