/*
 * Checks that RexseeSMS returns messages as JSON array text. getInbox holds only inbox messages,
 * and get holds all messages, newest first. Quotes and line breaks in a body must be escaped so
 * the text parses back unchanged.
 */
package com.jalrito.contacts.uitl;

import static org.junit.Assert.assertEquals;

import com.jalrito.contacts.FakeProviders;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages as JSON text. */
@RunWith(RobolectricTestRunner.class)
public class RexseeSMSTest {

	@Test
	public void inboxAndAll_newestFirst_textWithQuotesAndLineBreaks() throws Exception {
		FakeProviders.Sms sms = FakeProviders.sms();
		// Type 1 at time 1000; its quote and line break would break the array text if left
		// unescaped.
		sms.addSms("13800000001", "他说\"好\"\n明天见", 1, 1000);
		// Type 2 at time 2000, the newer message, so it comes first in the full list.
		sms.addSms("13800000002", "收到", 2, 2000);
		RexseeSMS rexsee = new RexseeSMS(RuntimeEnvironment.getApplication());

		// Asked for up to 10, more than the two stored, so counts show the filter and not a limit.
		JSONArray inbox = new JSONArray(rexsee.getInbox(10));
		assertEquals(1, inbox.length());
		assertEquals("13800000001", inbox.getJSONObject(0).getString("address"));
		assertEquals("他说\"好\"\n明天见", inbox.getJSONObject(0).getString("body"));
		JSONArray all = new JSONArray(rexsee.get(10));
		assertEquals(2, all.length());
		assertEquals("收到", all.getJSONObject(0).getString("body"));
		assertEquals(2, all.getJSONObject(0).getInt("type"));
	}
}
