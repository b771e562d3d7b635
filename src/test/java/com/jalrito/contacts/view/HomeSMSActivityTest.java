/*
 * Checks the SMS tab's conversation list against messages and contacts seeded through
 * FakeProviders: how threads are ordered and named, opening a thread, deleting one from the
 * long-press dialog, and the compose button. smsTab builds the tab the way the shortcut opens it,
 * once the contacts map exists, and returns after the list adapter is set. row renders one adapter
 * row to read a field. count queries the SMS provider directly, so the tests can see what the
 * screen changed underneath it. Messages and contacts must be seeded before smsTab is called.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.service.T9Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J16: the SMS tab's conversation list: names, newest first, open, delete, compose. */
@RunWith(RobolectricTestRunner.class)
public class HomeSMSActivityTest {

	/**
	 * The SMS tab as the shortcut (flag 2) opens it, with the contacts index (T9Service, started by
	 * MyApplication) built. Robolectric runs no tab content, so the tab's activity is built here.
	 */
	static HomeSMSActivity smsTab() throws Exception {
		// The shortcut flag is set on the application before the host is built; the assertion
		// below confirms it selects tab index 2.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.lanchShortFlag = 2;
		HomeTabHostAcitivity host = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		assertEquals(2, host.getTabHost().getCurrentTab());
		Robolectric.buildService(T9Service.class).create();
		StandIn.waitFor(() -> app.mapContactsBeanMap != null);
		HomeSMSActivity tab = Robolectric.buildActivity(HomeSMSActivity.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.list);
		// The adapter appears only after setup returns, so callers of smsTab can read rows
		// straight away.
		StandIn.waitFor(() -> list.getAdapter() != null);
		return tab;
	}

	/**
	 * Passing null as convertView makes the adapter inflate a fresh row, so each call shows that
	 * position's data rather than a recycled view.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText()
				.toString();
	}

	/**
	 * Counts rows matching only a selection string; the cursor is closed before returning so that
	 * repeated calls leave none open.
	 */
	static int count(String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://sms"), null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void listOpenDeleteCompose() throws Exception {
		FakeProviders.Sms sms = FakeProviders.sms();
		FakeProviders.contacts().addContact("张三", "ZHANG 张 SAN 三", "13800001111");
		long now = System.currentTimeMillis();
		// The number with no contact gets the newer message, by 60000 ms. Newest first therefore
		// puts it at index 0 and the contact's thread at index 1.
		sms.addSms("13800001111", "晚上见", 1, now - 60000);
		sms.addSms("13900002222", "你好", 1, now);
		HomeSMSActivity tab = smsTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// With no matching contact, the row shows the raw number.
		assertEquals("13900002222", row(list, 0, R.id.name));
		assertEquals("张三", row(list, 1, R.id.name));
		assertEquals("晚上见", row(list, 1, R.id.content));

		// Clicking position 1 opens the contact's thread. The intent carries its number, its
		// contact name and the provider's thread id as a string.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(MessageBoxList.class.getName(), open.getComponent().getClassName());
		assertEquals("13800001111", open.getStringExtra("phoneNumber"));
		assertEquals("张三", open.getStringExtra("contactName"));
		assertEquals(String.valueOf(sms.threadId("13800001111")), open.getStringExtra("threadId"));
		// After the click, no unread message from that address is left, so opening a thread also
		// marks its messages read.
		assertEquals(0, count("read = 0 AND address = '13800001111'"));

		// The listener is called directly and must return true to consume the event. Its dialog is
		// titled with the contact's name, and item 0 deletes the thread.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("张三", shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(0);
		// The deletion is done once the adapter drops to one row. The provider counts then show
		// that only this address's messages were removed.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(0, count("address = '13800001111'"));
		assertEquals(1, count("address = '13900002222'"));

		tab.findViewById(R.id.my_action_bar_imgbtn_right).performClick();
		assertEquals(NewSMSActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		// The compose button also sets the static currentIntentType on
		// SelectContactsToSendActivity, which must read 2.
		assertEquals(2, SelectContactsToSendActivity.currentIntentType);
	}

	/** Rules: a thread's name is the contact's (the number's prefix trimmed), the notice label, or the number. */
	@Test
	public void namesOfThreads() throws Exception {
		FakeProviders.Sms sms = FakeProviders.sms();
		FakeProviders.contacts().addContact("张三", "ZHANG 张 SAN 三", "13800001111");
		long now = System.currentTimeMillis();
		// The +86-prefixed sender still resolves to the contact stored without the prefix. Times
		// step by 1000 ms, so the notice sender is newest (row 0), then the number with no
		// contact, then the contact's thread.
		sms.addSms("+8613800001111", "在吗", 1, now - 2000);
		// Type 2 instead of 1 does not change the naming: a number with no contact still shows as
		// itself.
		sms.addSms("13700003333", "收到", 2, now - 1000);
		sms.addSms(HomeSMSActivity.COMPANY, "系统通知", 1, now);
		ListView list = (ListView) smsTab().findViewById(R.id.list);
		assertEquals(HomeSMSActivity.NOTICE, row(list, 0, R.id.name));
		assertEquals("13700003333", row(list, 1, R.id.name));
		assertEquals("张三", row(list, 2, R.id.name));
	}
}
