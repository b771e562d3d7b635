package com.jalrito.contacts.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.uitl.ContactsSortKeyUtils;
import com.jalrito.contacts.uitl.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T9拨号搜索索引: 联系人变化时重建(恢复联系人期间不重建)
 */
public class T9Service extends Service {

	/** 正在恢复联系人 */
	public static boolean isResotring;

	private static final String[] PROJECTION = new String[] { Phone.CONTACT_ID,
			Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID,
			Phone.LOOKUP_KEY };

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
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(contactsObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void buildIndex() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new TrieNode().addSearchWord(T9Service.this);
				List<ContactBean> contacts = loadContacts();
				((MyApplication) getApplication()).setContactBeanList(contacts);
				// 信息列表按号码(去掉前缀)找联系人名
				Map<String, ContactBean> map = new HashMap<String, ContactBean>();
				for (ContactBean bean : contacts) {
					map.put(PhoneUtil.trimPrefixPhone(bean.getPhoneNum()), bean);
				}
				((MyApplication) getApplication()).mapContactsBeanMap = map;
			}
		}).start();
	}

	private List<ContactBean> loadContacts() {
		List<ContactBean> list = new ArrayList<ContactBean>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null,
				null, Phone.SORT_KEY_PRIMARY);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			ContactBean bean = new ContactBean();
			bean.setContactId(cursor.getInt(0));
			bean.setDisplayName(cursor.getString(1));
			bean.setPhoneNum(cursor.getString(2));
			String sortKey = cursor.getString(3);
			bean.setSortKey(sortKey);
			bean.setPhotoId(cursor.getLong(4));
			bean.setLookUpKey(cursor.getString(5));
			if (sortKey != null) {
				// [0] 首字母, [1] 全拼
				String[] pinyin = ContactsSortKeyUtils.getSortKeyPinyin(sortKey);
				if (pinyin[0] != null) {
					bean.setFirstSpellNum(ContactsSortKeyUtils.getPinYinNum(pinyin[0]));
				}
				if (pinyin[1] != null) {
					bean.setPinyinNum(ContactsSortKeyUtils.getPinYinNum(pinyin[1]));
				}
			}
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
