/*
 * Tests ContactsDaoImpl against the contacts provider that FakeProviders installs.
 * getContactsDetailById turns a contact's data rows into labelled ContactsDetail entries, with a
 * group entry even when the contact belongs to no group. updateData writes an entry back by
 * updating, inserting or deleting a row. Rows are created through the content resolver and read
 * back with the rows helper shared with ContactsDetailActivityTest.
 */
package com.jalrito.contacts.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.bean.ContactsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules J13 rests on: mimetype labels, the no-group row, the branches of updateData. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDaoImplTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own resolver and dao.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final ContactsDao dao = new ContactsDaoImpl(RuntimeEnvironment.getApplication());

	/**
	 * Gives the stored values of a raw contact's rows of one mimetype as text; the tests compare
	 * it with "" when no row is left.
	 */
	private static String rows(long raw, String mimetype) {
		return com.jalrito.contacts.view.ContactsDetailActivityTest.rows(raw, mimetype);
	}

	/**
	 * A byte[] value goes in as a blob, as the photo needs; any other value is cast to String.
	 */
	private void addRow(long raw, String mimetype, String key, Object value) {
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, raw);
		row.put(Data.MIMETYPE, mimetype);
		if (value instanceof byte[]) {
			row.put(key, (byte[]) value);
		} else {
			row.put(key, (String) value);
		}
		resolver.insert(Data.CONTENT_URI, row);
	}

	@Test
	public void labelledMimetypesOnly_phoneRowsMarked() {
		long raw = FakeProviders.contacts().addContact("李四", "LI 李 SI 四", "13900000001");
		addRow(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "li@example.com");
		// The photo row has no label, so it is absent from the expected text below.
		addRow(raw, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, new byte[] { 1, 2 });
		StringBuilder shown = new StringBuilder();
		for (ContactsDetail d : dao.getContactsDetailById((int) raw)) {
			shown.append(d.typeName).append('=').append(d.typeValue).append(d.isPhone ? "(phone) " : " ");
		}
		// Only the phone entry carries isPhone; with no membership row the group entry still
		// appears with the no-group value.
		assertEquals("邮箱=li@example.com 姓名=李四 电话=13900000001(phone) 分组=未分组 ", shown.toString());
	}

	@Test
	public void contactWithoutGroup_getsNoGroupRowOfItsRawContact_onlyLiveGroupsOffered() {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		long raw = contacts.addContact("王五", "WANG 王 WU 五", "13700000001");
		long group = contacts.addGroup("家人");
		// A group made and then deleted, so the later count of one proves deleted groups are not
		// offered.
		resolver.delete(ContentUris.withAppendedId(Groups.CONTENT_URI, contacts.addGroup("旧")), null, null);
		// the system keeps contact ids of its own: contact 7 here is made of raw contact 1
		ContentValues join = new ContentValues();
		// Contact id 7 differs from the raw contact id, so the dao must map the contact to its raw
		// contact; the no-group entry must carry that raw id.
		join.put(RawContacts.CONTACT_ID, 7);
		resolver.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw), join, null, null);

		List<ContactsDetail> details = dao.getContactsDetailById(7);
		ContactsDetail noGroup = details.get(details.size() - 1);
		assertEquals(GroupMembership.CONTENT_ITEM_TYPE, noGroup.mimeType);
		assertEquals("未分组", noGroup.typeValue);
		assertNull(noGroup.groupId);
		// A negative data_id marks an entry with no row behind it.
		assertTrue(noGroup.data_id < 0);
		assertEquals(raw, noGroup.raw_contact_id);
		// Saving the no-group entry with no group chosen writes nothing.
		dao.updateData(noGroup);
		assertEquals("", rows(raw, GroupMembership.CONTENT_ITEM_TYPE));

		assertEquals(1, dao.getGroupMembers().size());
		assertEquals("家人", dao.getGroupMembers().get(0).title);
		// Choosing a live group turns the same entry into an insert of a membership row.
		noGroup.groupId = String.valueOf(dao.getGroupMembers().get(0).id);
		dao.updateData(noGroup);
		assertEquals(String.valueOf(group), rows(raw, GroupMembership.CONTENT_ITEM_TYPE));
	}

	@Test
	public void updateData_updatesARow_insertsANewOne_deletesAClearedGroup() {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		long raw = contacts.addContact("赵六", "ZHAO 赵 LIU 六", "13600000001");
		// Membership starts out real, so clearing groupId must delete an existing row.
		contacts.addToGroup(raw, contacts.addGroup("同学"));
		List<ContactsDetail> details = dao.getContactsDetailById((int) raw);
		for (ContactsDetail d : details) {
			if (d.isPhone) {
				d.typeValue = "13600000009";
				dao.updateData(d);
			} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(d.mimeType)) {
				assertEquals("同学", d.typeValue);
				d.groupId = null;
				dao.updateData(d);
			}
		}
		// An entry built by hand, with only its raw contact set, has no row to update, so
		// updateData inserts it.
		ContactsDetail email = new ContactsDetail(Email.CONTENT_ITEM_TYPE, "邮箱", "zhao@example.com", false);
		email.raw_contact_id = (int) raw;
		dao.updateData(email);

		assertEquals("13600000009", rows(raw, Phone.CONTENT_ITEM_TYPE));
		assertEquals("", rows(raw, GroupMembership.CONTENT_ITEM_TYPE));
		assertEquals("zhao@example.com", rows(raw, Email.CONTENT_ITEM_TYPE));
	}
}
