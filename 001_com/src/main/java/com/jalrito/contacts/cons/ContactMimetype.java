/*
 * Maps the mimetype of a contacts Data row to the Chinese label shown for it, using one table that
 * is filled once when the class loads.
 */
package com.jalrito.contacts.cons;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人data表的mimetype与显示名称的对应
 */
public class ContactMimetype {

	/**
	 * Filled only in the static block and never changed after that, so class initialization makes
	 * it visible to every thread without locking.
	 */
	private static final Map<String, String> NAMES = new HashMap<String, String>();

	static {
		NAMES.put(StructuredName.CONTENT_ITEM_TYPE, "姓名");
		NAMES.put(Phone.CONTENT_ITEM_TYPE, "电话");
		NAMES.put(Email.CONTENT_ITEM_TYPE, "邮箱");
		NAMES.put(StructuredPostal.CONTENT_ITEM_TYPE, "地址");
		NAMES.put(Organization.CONTENT_ITEM_TYPE, "公司");
		NAMES.put(Nickname.CONTENT_ITEM_TYPE, "昵称");
		NAMES.put(Website.CONTENT_ITEM_TYPE, "网站");
		NAMES.put(Note.CONTENT_ITEM_TYPE, "备注");
		NAMES.put(GroupMembership.CONTENT_ITEM_TYPE, "分组");
	}

	/**
	 * 获取mimetype的显示名称
	 * @param mimetype
	 * @return 名称, 不显示的类型返回null
	 */
	public static String getMimetypeName(String mimetype) {
		// Any mimetype that is not in the table, and null too, gives null. For example, a photo
		// row's mimetype returns null, so callers can use null to skip that row.
		return NAMES.get(mimetype);
	}
}
