/*
 * Reads every phone row from the contacts provider, ordered by sort key, into one ContactBean per
 * number, so a contact with two numbers appears twice. Each bean also gets T9 digit strings built
 * from the sort key, using the first letters and the full pinyin that ContactsSortKeyUtils pulls
 * out of it.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.uitl.ContactsSortKeyUtils;

import java.util.ArrayList;

/**
 * 读取手机里的联系人(每个号码一条), 按姓名排序, 带T9拨号搜索用的拼音数字
 */
public class ContactsInfoService {

	/**
	 * The order of these columns fixes the indexes 0 to 5 read in getContactInfo, so reordering
	 * them means changing those reads too.
	 */
	private static final String[] PROJECTION = new String[] { Phone.CONTACT_ID,
			Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID,
			Phone.LOOKUP_KEY };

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
		// The query may return null, and that gives an empty list rather than null.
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
			// Rows without a sort key keep both digit strings null, and so does either half that
			// getSortKeyPinyin leaves null.
			if (sortKey != null) {
				// T9拨号搜索用: [0] 首字母, [1] 全拼 对应的数字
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
