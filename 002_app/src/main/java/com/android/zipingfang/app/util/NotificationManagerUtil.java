/*
 * Posts auto-cancelling notifications that open a given Intent when tapped. It works through one
 * lazily created shared instance, which keeps the context from the first getInstance call;
 * contexts passed on later calls are ignored.
 */
package com.android.zipingfang.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.zipingfang.app.R;

public class NotificationManagerUtil {
	private Context mContext;
	private NotificationManager mNotificationManager;
	private static NotificationManagerUtil mInstance;

	public static NotificationManagerUtil getInstance(Context con) {

		if (mInstance == null) {
			mInstance = new NotificationManagerUtil(con);
		}

		return mInstance;
	}

	public NotificationManagerUtil(Context context) {
		this.mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void cancelAll() {
		mNotificationManager.cancelAll();
	}

	public void postPushNotification(Intent intent, int icon, String message) {
		CharSequence tickerText = message;

		// The current time cast to int serves as both the notification id and the request code, so
		// each post shows as a separate notification instead of replacing the last one.
		int mId = (int) System.currentTimeMillis();

		Notification mNotification = new Notification(icon, tickerText, mId);
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		long[] vibrate = { 0, 100, 200, 300 };
		mNotification.vibrate = vibrate;
		// Assigning rather than OR-ing leaves AUTO_CANCEL as the only flag, so a tap dismisses the
		// notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// This assignment replaces the DEFAULT_SOUND bit set above with DEFAULT_ALL, which covers
		// sound, vibration and lights.
		mNotification.defaults = Notification.DEFAULT_ALL;
		CharSequence contentTitle = mContext.getResources().getString(
				R.string.app_name);
		CharSequence contentText = tickerText;
		// Each post's own request code (mId): with a shared one an equal PendingIntent is reused and
		// its extras are not updated.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, mId,
				intent, 0);
		mNotification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(mId, mNotification);
	}

}
