package com.jalrito.contacts.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalrito.contacts.bean.ContactBean;

import java.util.ArrayList;

/**
 * 读取手机里的联系人(每个号码一条), 按姓名排序
 */
public class ContactsInfoService {

	private static final String[] PROJECTION = new String[] { Phone.CONTACT_ID,
			Phone.DISPLAY_NAME, Phone.NUMBER };

	private Context context;

	public ContactsInfoService(Context context) {
		this.context = context;
	}

	/**
	 * 获取全部的联系人信息
	 */
	public ArrayList<ContactBean> getContactInfo() {
		ArrayList<ContactBean> list = new ArrayList<ContactBean>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null,
				null, Phone.SORT_KEY_PRIMARY);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			ContactBean bean = new ContactBean();
			bean.setContactId(cursor.getInt(0));
			bean.setDisplayName(cursor.getString(1));
			bean.setPhoneNum(cursor.getString(2));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
