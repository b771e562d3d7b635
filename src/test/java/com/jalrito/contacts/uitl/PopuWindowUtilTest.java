/*
 * Walks a user through the tabs of MainTabs with contacts that are saved and indexed and an
 * account funded at StandIn. A contact found on the search tab is called first directly, then as a
 * callback. The test then types a new number and calls from the bottom bar. The checks follow the
 * state StandIn and CBSNPreUtil share: balance, recorded calls, whether each call was reported,
 * and which cbsns are still stored on the device.
 */
package com.jalrito.contacts.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.store.CBSNPreUtil;
import com.jalrito.contacts.view.DialContactSearchActivity2;
import com.jalrito.contacts.view.HomeDialActivity;
import com.jalrito.contacts.view.HomeTabHostAcitivity;
import com.jalrito.contacts.view.InComingCallActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/**
 * J11: calling a contact found on the search tab: direct through the phone, or a callback call
 * through the call service (telephone.php), which first gets the stored cbsns uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PopuWindowUtilTest {

	/**
	 * The logged-in user; also the account key for StandIn.admin and CBSNPreUtil.
	 */
	private static final String ME = "13800011001";

	/** Taps the search result, then a button of the call chooser that comes up. */
	private static void choose(DialContactSearchActivity2 search, int buttonId) {
		ListView list = (ListView) search.findViewById(R.id.contact_list);
		// Position 0 with a null view and id 0: a click on the first result.
		list.performItemClick(null, 0, 0);
		// The latest popup is the chooser the click just opened; the assertion proves it is on
		// screen.
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		chooser.getContentView().findViewById(buttonId).performClick();
	}

	@Test
	public void directCallDials_callbackCallIsPlacedAndItsCbsnUploadedBeforeTheNext() throws Exception {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		// Numbers stored with separators, to show what each kind of call sends.
		contacts.addContact("张三", "ZHANG 张 SAN 三", "138-0013-8000");
		contacts.addContact("王小明", "WANG 王 XIAO 小 MING 明", "021 8888 6666");
		HomeTabHostAcitivity host = MainTabs.start(ME, 0);
		// 100 fen, enough for the callback calls below.
		StandIn.admin("balance?phone=" + ME + "&fen=100");
		// Indexing comes after the contacts are added, so both can be found.
		MainTabs.indexContacts();
		HomeDialActivity dial = MainTabs.currentTab(host, HomeDialActivity.class);
		// A digit typed on the dial tab moves the user to the search tab, as the later 0 key
		// shows.
		dial.findViewById(R.id.dial_layout_keyboard_dialNum9).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<DialContactSearchActivity2> searchTab = MainTabs.tab(host, DialContactSearchActivity2.class)
				.setup();
		DialContactSearchActivity2 search = searchTab.get();
		// On a phone keypad Z is on 9 and S on 7, the initials of ZHANG SAN; the checks below show
		// 张三 is the first result.
		search.findViewById(R.id.dial_layout_keyboard_dialNum7).performClick();

		choose(search, R.id.popuwindow_bottom_item_btn_call);
		Intent direct = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, direct.getAction());
		// A direct call keeps the number exactly as stored, separators included.
		assertEquals("tel:138-0013-8000", direct.getDataString());

		choose(search, R.id.popuwindow_bottom_item_btn_callxz);
		assertEquals("呼叫请求已发送", ShadowToast.getTextOfLatestToast());
		TextView typed = (TextView) search.findViewById(R.id.dial_layout_item_keyboard_text_phonenum);
		// A callback clears the typed digits.
		assertEquals("", typed.getText().toString());
		// The callback runs off the main thread; this waits until the search screen has started
		// its next activity.
		StandIn.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent waiting = shadowOf(search).getNextStartedActivity();
		assertEquals(InComingCallActivity.class.getName(), waiting.getComponent().getClassName());
		// The callback sends digits only: "138-0013-8000" becomes "13800138000".
		assertEquals("13800138000", waiting.getStringExtra("call_PhoneNum"));
		assertEquals("张三", waiting.getStringExtra("call_PhoneName"));
		assertEquals(ME, waiting.getStringExtra("call_Phone"));
		assertEquals("呼叫成功,请留意来电", ShadowToast.getTextOfLatestToast());
		JSONObject account = StandIn.admin("calls?phone=" + ME);
		// 100 fen less 5 for the call placed.
		assertEquals(95, account.getInt("balance"));
		JSONObject first = account.getJSONArray("calls").getJSONObject(0);
		assertEquals("13800138000", first.getString("callee"));
		Set<String> stored = CBSNPreUtil.getCBSNKeys(search, ME);
		// The one stored cbsn is the one the service gave this call.
		assertEquals("[" + first.getString("cbsn") + "]", stored.toString());

		// the callback cleared the search: back to the call log, where the next number is typed
		assertEquals(0, host.getTabHost().getCurrentTab());
		dial.findViewById(R.id.dial_layout_keyboard_dialNum0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, host.getTabHost().getCurrentTab());
		// Paused and resumed as a tab switch would, before typing on it.
		searchTab.pause().resume();
		View keypad = search.findViewById(R.id.dial_layout_keyboard);
		for (char key : "2188886666".toCharArray()) {
			keypad.findViewWithTag(String.valueOf(key)).performClick();
		}
		// The 0 typed on the dial tab is kept in front of the rest.
		assertEquals("02188886666", typed.getText().toString());
		// the bottom bar's call button: the stored cbsn goes up first, and the service's answer drops it
		host.findViewById(R.id.dial_layout_item_bottom_call).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popuwindow_bottom_item_btn_callxz).performClick();
		StandIn.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals("02188886666", shadowOf(search).getNextStartedActivity().getStringExtra("call_PhoneNum"));
		JSONArray calls = StandIn.admin("calls?phone=" + ME).getJSONArray("calls");
		// The first call's cbsn has been reported to the service.
		assertTrue(calls.getJSONObject(0).getBoolean("reported"));
		// Only the second call's cbsn is still stored.
		assertEquals("[" + calls.getJSONObject(1).getString("cbsn") + "]",
				CBSNPreUtil.getCBSNKeys(search, ME).toString());
	}
}
