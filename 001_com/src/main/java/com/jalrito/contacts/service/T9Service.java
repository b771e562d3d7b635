/*
 * Keeps a search index, the application's contact list and its number-to-contact map current. A
 * content observer on contacts and their descendants triggers a rebuild on each change, skipped
 * while isResotring is true, and onCreate builds once at start. Each rebuild runs on its own new
 * background thread.
 */
package com.jalrito.contacts.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.uitl.PhoneUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T9拨号搜索索引: 联系人变化时重建(恢复联系人期间不重建)
 */
public class T9Service extends Service {

	/** 正在恢复联系人 */
	public static boolean isResotring;

	private ContentObserver contactsObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			if (!isResotring) {
				buildIndex();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		buildIndex();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky: if the process is killed, the system recreates the service, and onCreate
		// rebuilds the index.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(contactsObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started; binding is not supported.
		return null;
	}

	private void buildIndex() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new TrieNode().addSearchWord(T9Service.this);
				List<ContactBean> contacts = new ContactsInfoService(T9Service.this).getContactInfo();
				((MyApplication) getApplication()).setContactBeanList(contacts);
				// 信息列表按号码(去掉前缀)找联系人名
				Map<String, ContactBean> map = new HashMap<String, ContactBean>();
				for (ContactBean bean : contacts) {
					// Keys are numbers without prefix; when two contacts share a trimmed number,
					// only the later one is kept.
					map.put(PhoneUtil.trimPrefixPhone(bean.getPhoneNum()), bean);
				}
				((MyApplication) getApplication()).mapContactsBeanMap = map;
			}
		}).start();
	}
}
