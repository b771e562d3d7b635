/*
 * Tests composing a new SMS, reached from the SMS tab's right action bar button. Recipients are
 * added from the recent-contacts grid, from the contact picker, whose result is fed back by hand,
 * and by typing. A send then writes one sent row per recipient to FakeProviders. The second test
 * covers the required-field refusals and the single-recipient case.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J18: a new SMS from the SMS tab: recipients from the recent grid, the contact picker and typed; send. */
@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {

	private static NewSMSActivity compose() throws Exception {
		HomeSMSActivity tab = HomeSMSActivityTest.smsTab();
		tab.findViewById(R.id.my_action_bar_imgbtn_right).performClick();
		return Robolectric.buildActivity(NewSMSActivity.class, shadowOf(tab).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Fills the number and text fields and taps send; the caller reads the outcome from toasts or
	 * started activities.
	 */
	private static void type(NewSMSActivity screen, String number, String text) {
		((EditText) screen.findViewById(R.id.edit)).setText(number);
		((EditText) screen.findViewById(R.id.neirong)).setText(text);
		screen.findViewById(R.id.fasong).performClick();
	}

	@Test
	public void recentPickedAndTypedRecipients() throws Exception {
		FakeProviders.sms();
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		long zhang = contacts.addContact("张三", "ZHANG 张 SAN 三", "13800001111");
		contacts.addContact("李四", "LI 李 SI 四", "13900002222");
		ContentValues recent = new ContentValues();
		// Setting LAST_TIME_CONTACTED on one contact gives it a recent-contact time for the grid.
		recent.put(Contacts.LAST_TIME_CONTACTED, System.currentTimeMillis());
		contacts.update(ContentUris.withAppendedId(Contacts.CONTENT_URI, zhang), recent, null, null);
		NewSMSActivity screen = compose();

		GridView grid = (GridView) screen.findViewById(R.id.new_sms_grid_lastcontacts);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping grid position 1 adds one recipient.
		grid.performItemClick(null, 1, 1);

		screen.findViewById(R.id.add_btn).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		SelectContactsToSendActivity select = Robolectric
				.buildActivity(SelectContactsToSendActivity.class, pick).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		// The picker loads its list asynchronously; both contacts appear.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		select.findViewById(R.id.select_ok).performClick();
		// Robolectric does not return activity results on its own, so the picker's result is
		// delivered to the compose screen by hand.
		shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// two picked recipients before the number field
		assertEquals(3, ((LinearLayout) screen.findViewById(R.id.l1)).getChildCount());

		type(screen, "13700003333", "周末聚餐");
		assertEquals("信息已发送", ShadowToast.getTextOfLatestToast());
		// Three sent rows, one per recipient: the grid's, the picker's and the typed number.
		assertEquals(3, HomeSMSActivityTest.count("type = 2 AND body = '周末聚餐' AND address IN"
				+ " ('13800001111', '13900002222', '13700003333')"));
		// The shadow SmsManager keeps only the last send's parameters, which belong to the typed
		// number.
		assertEquals("13700003333", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
		assertTrue(screen.isFinishing());
	}

	/** Rules: recipient and text are required; one recipient opens the conversation with them. */
	@Test
	public void requiredFieldsAndOneRecipient() throws Exception {
		FakeProviders.Sms sms = FakeProviders.sms();
		FakeProviders.contacts();
		NewSMSActivity screen = compose();
		type(screen, "", "你好");
		assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
		type(screen, "13700003333", "");
		assertEquals("请输入信息内容", ShadowToast.getTextOfLatestToast());
		// The number field is empty here, yet the screen still has one recipient: the number typed
		// in the previous call, kept although that send was refused for empty text. So these three
		// calls must stay in this order.
		type(screen, "", "你好");
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(MessageBoxList.class.getName(), open.getComponent().getClassName());
		assertEquals("13700003333", open.getStringExtra("phoneNumber"));
		// The thread id is passed as a string and must equal the provider's thread for that
		// number.
		assertEquals(String.valueOf(sms.threadId("13700003333")), open.getStringExtra("threadId"));
	}
}
