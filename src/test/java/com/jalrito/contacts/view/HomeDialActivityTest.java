/*
 * Tests the call log tab against a fake call log provider. Rows group calls by number, with a
 * count, the newest time and the number's place, and the title's popup menu switches between all,
 * missed and received. Later tests change the provider through new calls, deletes and a
 * contacts-change broadcast, and check that each filtered list follows. They also check that a
 * row's action bar survives rebinding and closes on a second long press, and that the screen
 * registers and unregisters its receivers under Android 14's export-flag rule.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J9: the call log tab, grouped by number with counts and places, and its all/missed/received menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialActivityTest {

	/**
	 * Call times are set relative to now in whole minutes, so labels such as five minutes ago come
	 * out predictably.
	 */
	private static final long MINUTE = 60000;

	private HomeDialActivity dial;

	private void open(String phone) throws Exception {
		// Starts the tab host on tab 0 for the phone, then runs the main looper so the first read
		// of the log is already shown.
		dial = MainTabs.currentTab(MainTabs.start(phone, 0), HomeDialActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows shown: "name(count) date place". */
	private List<String> rows() {
		ListView list = (ListView) dial.findViewById(R.id.call_log_list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// The adapter is null until the log has been read; that case counts as no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.name) + " " + text(row, R.id.time) + " " + text(row, R.id.textView5));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// One second of looper time lets observer callbacks, and the reload they trigger, finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The bottom actions (call, SMS, details) of the row at the list's first place. */
	private int firstRowActions() {
		ListView list = (ListView) dial.findViewById(R.id.call_log_list);
		// getChildAt reads the laid-out row rather than a fresh getView, so the bar state set by
		// the long press on that very view is what gets checked.
		return list.getChildAt(0).findViewById(R.id.dial_item_list_bottom_layout).getVisibility();
	}

	/** Opens the title's menu and picks an item (0 all, 1 missed, 2 received). */
	private void filter(int item) {
		dial.findViewById(R.id.my_action_bar_textview_title).performClick();
		// The popup must be showing with a real width before an item is picked.
		assertTrue(dial.popupWindow.isShowing() && dial.popupWindow.getWidth() > 0);
		ListView menu = (ListView) dial.popupWindow.getContentView().findViewById(R.id.popuwindow_listview);
		// The position is also passed as the item id.
		menu.performItemClick(null, item, item);
	}

	@Test
	public void callLogShowsEachNumberOnceWithCountAndPlace_menuFilters() throws Exception {
		long now = System.currentTimeMillis();
		FakeProviders.Calls log = FakeProviders.callLog();
		log.addCall("13955556666", Calls.MISSED_TYPE, now - 5 * MINUTE);
		log.addCall("02188886666", Calls.OUTGOING_TYPE, now - 20 * MINUTE);
		log.addCall("13955556666", Calls.INCOMING_TYPE, now - 40 * MINUTE);
		open("13800009001");
		// 13955556666 has a missed call 5 minutes ago and a received one 40 minutes ago. It
		// therefore shows once, with count 2 and the newer time. The outgoing call stands alone
		// with count 1.
		assertEquals("[13955556666(2) 5分钟前 中国移动, 02188886666(1) 20分钟前 上海]", rows().toString());

		filter(1);
		// A filtered list counts only calls of its type: the missed list has one call for the
		// number, and the received list shows the 40-minute call.
		assertEquals("[13955556666(1) 5分钟前 中国移动]", rows().toString());
		// Picking an item closes the popup.
		assertFalse(dial.popupWindow.isShowing());
		filter(2);
		assertEquals("[13955556666(1) 40分钟前 中国移动]", rows().toString());
		filter(0);
		assertEquals(2, rows().size());
	}

	@Test
	public void grouping_countsEachListApart_emptyLogSaysSo() throws Exception {
		FakeProviders.Calls log = FakeProviders.callLog();
		open("13800009002");
		// An empty log shows a toast and no rows.
		assertEquals("通话记录为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());

		// calls come in: the log is read again
		long now = System.currentTimeMillis();
		log.addCall("13800138000", Calls.MISSED_TYPE, now - MINUTE / 2);
		log.addCall("13800138000", Calls.MISSED_TYPE, now - 3 * MINUTE);
		log.addCall("13800138000", Calls.INCOMING_TYPE, now - 4 * MINUTE);
		log.addCall("01066667777", Calls.INCOMING_TYPE, now - 6 * MINUTE);
		log.addCall("01066667777", Calls.OUTGOING_TYPE, now - 7 * MINUTE);
		log.addCall("17712345678", Calls.OUTGOING_TYPE, now - 8 * MINUTE);
		// The log is observed, so the inserts show once the looper runs. 13800138000 has two
		// missed calls and one received call, so count 3, and its newest call, 30 seconds ago,
		// reads as just now. A number with no known place ends with an empty place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[13800138000(3) 刚刚 北京 移动, 01066667777(2) 6分钟前 北京, 17712345678(1) 8分钟前 ]",
				rows().toString());
		filter(1);
		// The missed list keeps only 13800138000's two missed calls, and the newest still reads as
		// just now.
		assertEquals("[13800138000(2) 刚刚 北京 移动]", rows().toString());
		filter(2);
		// The received list has one call per number, each with its own time: 4 and 6 minutes ago.
		assertEquals("[13800138000(1) 4分钟前 北京 移动, 01066667777(1) 6分钟前 北京]", rows().toString());
		filter(0);
		assertEquals("13800138000(3) 刚刚 北京 移动", rows().get(0));

		// the log is cleared, then a call comes in
		dial.getContentResolver().delete(Calls.CONTENT_URI, null, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, rows().size());
		log.addCall("17712345678", Calls.INCOMING_TYPE, System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[17712345678(1) 刚刚 ]", rows().toString());
	}

	@Test
	public void callsLeaveTheLog_filteredListsFollow() throws Exception {
		long now = System.currentTimeMillis();
		FakeProviders.Calls log = FakeProviders.callLog();
		log.addCall("13955556666", Calls.MISSED_TYPE, now - 5 * MINUTE);
		log.addCall("02188886666", Calls.INCOMING_TYPE, now - 20 * MINUTE);
		open("13800009003");
		filter(1);
		assertEquals("[13955556666(1) 5分钟前 中国移动]", rows().toString());

		// Type 3 is Calls.MISSED_TYPE. Deleting those calls empties the missed list, while the
		// received list keeps its call.
		dial.getContentResolver().delete(Calls.CONTENT_URI, Calls.TYPE + "=?", new String[] { "3" });
		idle();
		filter(1);
		assertEquals("[]", rows().toString());
		filter(2);
		assertEquals("[02188886666(1) 20分钟前 上海]", rows().toString());

		// Once every call is gone, the received list must empty as well.
		dial.getContentResolver().delete(Calls.CONTENT_URI, null, null);
		idle();
		filter(2);
		assertEquals("[]", rows().toString());
	}

	@Test
	public void contactsChange_missedAndReceivedListsKeepAllNumbers() throws Exception {
		long now = System.currentTimeMillis();
		FakeProviders.Calls log = FakeProviders.callLog();
		log.addCall("13955556666", Calls.MISSED_TYPE, now - 5 * MINUTE);
		log.addCall("13955556666", Calls.INCOMING_TYPE, now - 10 * MINUTE);
		log.addCall("02188886666", Calls.OUTGOING_TYPE, now - 20 * MINUTE);
		log.addCall("02188886666", Calls.MISSED_TYPE, now - 30 * MINUTE);
		open("13800009004");

		// After the contacts-change broadcast the lists are rebuilt. Each filtered list must still
		// hold every number with a call of its type: both numbers for missed, one for received.
		dial.sendBroadcast(new Intent("action_cotacts_chage"));
		idle();
		filter(1);
		assertEquals("[13955556666(1) 5分钟前 中国移动, 02188886666(1) 30分钟前 上海]", rows().toString());
		filter(2);
		assertEquals("[13955556666(1) 10分钟前 中国移动]", rows().toString());
	}

	@Test
	public void longPressOpensRowActions_theyStayOpenOnRebind_secondLongPressCloses() throws Exception {
		long now = System.currentTimeMillis();
		FakeProviders.callLog().addCall("13955556666", Calls.MISSED_TYPE, now - 5 * MINUTE);
		open("13800009005");
		ListView list = (ListView) dial.findViewById(R.id.call_log_list);
		list.getChildAt(0).findViewById(R.id.left_id).performLongClick();
		idle();
		assertEquals(View.VISIBLE, firstRowActions());

		// the list binds its rows again, as on any change of its data
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		idle();
		assertEquals(View.VISIBLE, firstRowActions());

		list.getChildAt(0).findViewById(R.id.left_id).performLongClick();
		idle();
		assertEquals(View.GONE, firstRowActions());
	}

	@Test
	public void onAndroid14_callLogIsWatchedAndScreenCloses() throws Exception {
		FakeProviders.Calls log = FakeProviders.callLog();
		// as Android 14 does for an app of target 34: a receiver of app broadcasts needs an export flag
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			HomeTabHostAcitivity host = MainTabs.start("13800009006", 0);
			ActivityController<HomeDialActivity> screen = MainTabs.tab(host, HomeDialActivity.class).setup();
			dial = screen.get();
			idle();
			log.addCall("17712345678", Calls.INCOMING_TYPE, System.currentTimeMillis());
			idle();
			// The new call shows, so the log observer works with the flag on; destroy must then
			// unregister without error.
			assertEquals("[17712345678(1) 刚刚 ]", rows().toString());
			screen.pause().stop().destroy();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}
}
