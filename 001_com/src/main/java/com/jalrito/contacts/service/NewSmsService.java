/*
 * A sticky started service that listens for incoming SMS broadcasts and reacts to each one
 * according to the message settings held in MyApplication: a toast, a notification, a ringtone or
 * a vibration. It also watches the SMS store and writes the refreshed unread count back into
 * MyApplication. The receiver and the observer are registered in onCreate and removed in
 * onDestroy, so they live exactly as long as the service does.
 */
package com.jalrito.contacts.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.SMSBean;
import com.jalrito.contacts.uitl.ContactsUtil;
import com.jalrito.contacts.uitl.SmsUtils;
import com.jalrito.contacts.view.HomeSMSActivity;

/**
 * 新短信后台服务(MyBroadcast 保持运行): 收到短信时按信息设置弹窗、通知栏提示、铃声、震动;
 * 短信库变化时更新未读短信数
 */
public class NewSmsService extends Service {

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String CHANNEL_ID = "new_sms";
	/**
	 * A fixed id, so each new message replaces the previous notification instead of adding
	 * another.
	 */
	private static final int NOTIFY_ID = 2;

	private MyApplication application;

	/**
	 * A receiver registered at runtime without a handler runs on the main thread, so onNewSms and
	 * its contact lookup run there too.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SMSBean sms = SmsUtils.getSmsFromReceiver(intent);
			if (sms != null) {
				onNewSms(sms);
			}
		}
	};

	/** 短信库有变化(收到、读过、删除)时重新计算未读数 */
	private ContentObserver smsObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// application is already set at this point, because onCreate assigns it before the
			// observer is registered.
			application.SetNotSms_Count(SmsUtils.findNewSmsCount(NewSmsService.this));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		application = (MyApplication) getApplication();
		IntentFilter filter = new IntentFilter(ACTION_SMS_RECEIVED);
		// Priority only orders the receivers of an ordered broadcast. This receiver does not abort
		// it, so other apps still get the SMS.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		// From Android 13 on, a receiver registered at runtime must be given an export flag. Older
		// versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(smsReceiver, filter);
		}
		// Passing true also reports changes under child URIs such as single messages, so reading
		// or deleting a message triggers a recount.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
				smsObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it, passing a null intent, which does no
		// harm because the intent is never read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each of the four settings is read when the message arrives, so any mix of toast,
	 * notification, sound and vibration can fire, and a change to the settings takes effect with
	 * the next message.
	 */
	private void onNewSms(SMSBean sms) {
		// 没有对应联系人时是号码本身
		String name = ContactsUtil.getPersonName(this, sms.getAddress());
		// 短信弹窗
		if (application.getDialog_state()) {
			Toast.makeText(this, name + ": " + sms.getMsg_snippet(), Toast.LENGTH_LONG).show();
		}
		// 通知栏提示
		if (application.getSms_Tip()) {
			showNotification(name, sms.getMsg_snippet());
		}
		// 短信铃声
		if (application.getSms_Song()) {
			Ringtone ringtone = RingtoneManager.getRingtone(this,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone gives null when no notification sound can be resolved, and then nothing
			// plays.
			if (ringtone != null) {
				ringtone.play();
			}
		}
		// 短信震动
		if (application.getSms_Quake()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 500 ms, which requires the VIBRATE permission.
			vibrator.vibrate(500);
		}
	}

	private void showNotification(String title, String text) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 铃声和震动由信息设置单独控制
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.home_sms_title), NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			channel.enableVibration(false);
			// Creating a channel that already exists changes nothing except its name, so calling
			// this for every notification is harmless.
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, HomeSMSActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT reuses the one
		// PendingIntent kept for request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_logo).setContentTitle(title)
				.setContentText(text).setTicker(title + ": " + text)
				.setAutoCancel(true).setContentIntent(contentIntent);
		manager.notify(NOTIFY_ID, builder.build());
	}
}
