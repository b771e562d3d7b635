/*
 * Seeds the contacts and SMS providers with one contact, a group, a photo and a message, then lets
 * T9Service index them. The test goes from a long press in the T9 search tab to the contact's
 * detail screen, tries its SMS and call actions, and opens the editor. The editor's changes are
 * checked in the provider's Data rows. The detail screen must then reread them when it receives
 * the editor's RESULT_OK.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.service.T9Service;
import com.jalrito.contacts.ui.MyActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;

/** J13: contact detail from the contacts tab, and its edit written back to the provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDetailActivityTest {

	/** The value shown in row i of a detail section. */
	static String value(Activity screen, int section, int i) {
		// section is the id of a container whose children are item rows; i picks the row, and that
		// row's item_contacts_detail_value holds the text shown.
		ViewGroup rows = (ViewGroup) screen.findViewById(section);
		return ((TextView) rows.getChildAt(i).findViewById(R.id.item_contacts_detail_value)).getText().toString();
	}

	/** Rows of one mimetype of a raw contact: data1 of each. */
	public static String rows(long raw, String mimetype) {
		// Ordering by Data._ID keeps the values in insertion order, so several rows of a mimetype
		// give a stable comma-joined string, and no rows give an empty one.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.DATA1 }, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(raw), mimetype }, Data._ID);
		StringBuilder values = new StringBuilder();
		while (c.moveToNext()) {
			values.append(values.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return values.toString();
	}

	/** A PNG of size x size, as a contact photo. */
	static byte[] png(int size) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG keeps the given size. For size 8, the detail header must decode it back to a
		// bitmap of width 8.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void longPressOnContactsTabOpensDetail_editWritesNameNumberAndGroup() throws Exception {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		// The pinyin key lets key 9, which carries the letters W to Z, match this contact in the
		// T9 search.
		long raw = contacts.addContact("张三", "ZHANG 张 SAN 三", "13800000001");
		long group = contacts.addGroup("同事");
		ContentValues photo = new ContentValues();
		photo.put(Data.RAW_CONTACT_ID, raw);
		photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		photo.put(Photo.PHOTO, png(8));
		// The photo is stored the way the provider keeps it: a Data row of the Photo mimetype
		// attached to the raw contact.
		contacts.insert(Data.CONTENT_URI, photo);
		FakeProviders.Sms messages = FakeProviders.sms();
		messages.addSms("13800000001", "你好", 1, 1000);
		// This is the thread id the SMS provider gave the number; the detail screen's SMS button
		// must pass it as a string extra.
		long thread = messages.threadId("13800000001");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Robolectric.buildService(T9Service.class).create();
		// T9Service builds the contact list in the background, and the search tab reads it from
		// MyApplication, so the test waits until the list is set.
		StandIn.waitFor(() -> app.getContactBeanList() != null);

		DialContactSearchActivity2 tab = Robolectric.buildActivity(DialContactSearchActivity2.class).setup().get();
		tab.findViewById(R.id.dial_layout_keyboard_dialNum9).performClick();
		ListView list = (ListView) tab.findViewById(R.id.contact_list);
		// populateItems lays out the list's children, so getChildAt(0) exists for the long press.
		shadowOf(list).populateItems();
		list.getChildAt(0).performLongClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(ContactsDetailActivity.class.getName(), open.getComponent().getClassName());

		ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class, open).setup().get();
		assertEquals("张三", ((TextView) detail.findViewById(R.id.contacts_detail_name)).getText().toString());
		assertEquals("13800000001", value(detail, R.id.contacts_detail_layout_phones, 0));
		// Before the edit the contact is in no group, so the others section shows the ungrouped
		// label.
		assertEquals("未分组", value(detail, R.id.contacts_detail_layout_others, 0));
		assertEquals(8, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.contacts_detail_header)).getDrawable()).getBitmap().getWidth());
		View phoneRow = ((ViewGroup) detail.findViewById(R.id.contacts_detail_layout_phones)).getChildAt(0);
		phoneRow.findViewById(R.id.item_contacts_detail_sms).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(MessageBoxList.class.getName(), sms.getComponent().getClassName());
		assertEquals(String.valueOf(thread), sms.getStringExtra("threadId"));
		phoneRow.findViewById(R.id.item_contacts_detail_call).performClick();
		// The call button opens a popup chooser instead of dialling straight away.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		((MyActionBar) detail.findViewById(R.id.my_actionBar)).rightButton.performClick();
		// The right action-bar button starts the editor for a result with request code 500.
		IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(500, edit.requestCode);
		ContactsDetailEditActivity editor = Robolectric.buildActivity(ContactsDetailEditActivity.class, edit.intent).setup().get();
		((TextView) editor.findViewById(R.id.contacts_detail_name_edit)).setText("张三丰");
		ViewGroup phones = (ViewGroup) editor.findViewById(R.id.contacts_detail_layout_phones);
		((TextView) phones.getChildAt(0).findViewById(R.id.item_contacts_detail_value)).setText("13800000002");
		ViewGroup others = (ViewGroup) editor.findViewById(R.id.contacts_detail_layout_others);
		others.getChildAt(0).findViewById(R.id.item_contacts_detail_value).performClick();
		// Tapping the group value opens a list dialog; item 0 is the one group added, so the
		// membership is set to it.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((MyActionBar) editor.findViewById(R.id.my_actionBar)).rightButton.performClick();
		// The save finishes asynchronously. The editor then shows the success toast and finishes
		// with RESULT_OK.
		StandIn.waitFor(editor::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// The provider now holds the new name, the new number in place of the old one, and a
		// membership row whose data1 is the group's id.
		assertEquals("张三丰", rows(raw, "vnd.android.cursor.item/name"));
		assertEquals("13800000002", rows(raw, "vnd.android.cursor.item/phone_v2"));
		assertEquals(String.valueOf(group), rows(raw, GroupMembership.CONTENT_ITEM_TYPE));

		// Delivering the result makes the detail screen reload. Its phone section must then hold
		// one row, not the old and new numbers side by side.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("张三丰", ((TextView) detail.findViewById(R.id.contacts_detail_name)).getText().toString());
		assertEquals("13800000002", value(detail, R.id.contacts_detail_layout_phones, 0));
		assertEquals("同事", value(detail, R.id.contacts_detail_layout_others, 0));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.contacts_detail_layout_phones)).getChildCount());
	}
}
