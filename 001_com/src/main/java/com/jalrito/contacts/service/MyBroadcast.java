/*
 * On any broadcast it receives, checks the running services for NewSmsService by class name and
 * starts it if it is not found. This restarts the SMS service whenever this receiver fires.
 */
package com.jalrito.contacts.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.logging.Log;

import java.util.List;

/**
 * <p>
 * 描述:短信后台刷新 <br>
 * </p>
 */
public class MyBroadcast extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("进入广播", "msg");
		boolean isWork = false;
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE requests the full list, so no size limit cuts the check short.
		List<RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			if (NewSmsService.class.getName().equals(runningService.get(i).service.getClassName())) {
				isWork = true;
			}
		}
		Log.e("进入广播", isWork + "");
		if (!isWork) {
			Intent sms = new Intent(context, NewSmsService.class);
			sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(sms);
		}
	}
}
