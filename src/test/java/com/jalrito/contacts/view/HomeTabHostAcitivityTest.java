/*
 * Checks the main tab host after logging in through MainTabs. It covers the five tabs and their
 * screens, and how a key on the dial tab's keypad switches to the search tab. It also covers how
 * the bottom bar's keypad button and the delete key act there, and which tab each shortcut flag
 * opens. tabs walks every tab to read its label and target class, then restores the current tab so
 * the walk changes nothing. After most clicks the main looper is idled, and only then are the tab
 * and keypad states checked.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.R;
import com.jalrito.contacts.uitl.ShortCutUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the main tab host after the log-in, its tabs, the shortcut's tab and the keypad broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabHostAcitivityTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "label:screen" of each tab, then the current tab's index. */
	private static String tabs(TabHost tabHost) {
		int current = tabHost.getCurrentTab();
		StringBuilder tabs = new StringBuilder();
		// The count of 5 is fixed here, so adding a tab means changing this loop and the expected
		// string together.
		for (int i = 0; i < 5; i++) {
			tabHost.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
			View indicator = shadowOf(spec).getIndicatorAsView();
			tabs.append(((TextView) indicator.findViewById(R.id.main_activity_tab_text)).getText()).append(':')
					.append(shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()).append(' ');
		}
		tabHost.setCurrentTab(current);
		// The current index goes last, so the expected string ends with it, 0 after the log-in.
		return tabs.append(current).toString();
	}

	@Test
	public void tabsAfterLogin_keypadKeyOpensSearch_emptySearchGoesBack() throws Exception {
		HomeTabHostAcitivity host = MainTabs.start("13800008001", 0);
		TabHost tabHost = host.getTabHost();
		assertEquals("拨号:.view.HomeDialActivity 联系人:.view.DialContactSearchActivity2 短信:.view.HomeSMSActivity"
				+ " 钱包:.view.MyWalletActivity 更多:.view.MoreActivity 0", tabs(tabHost));
		View bottomBar = host.findViewById(R.id.dial_layout_item_bottom);
		// The bottom bar is hidden on the dial tab and shown while the search tab is current.
		assertEquals(View.GONE, bottomBar.getVisibility());

		// a key on the call log's keypad opens the search tab with that key typed
		HomeDialActivity dial = MainTabs.currentTab(host, HomeDialActivity.class);
		// Key 5 on the dial tab moves to tab 1 and puts 5 in the search field.
		dial.findViewById(R.id.dial_layout_keyboard_dialNum5).performClick();
		idle();
		assertEquals(1, tabHost.getCurrentTab());
		assertEquals(View.VISIBLE, bottomBar.getVisibility());
		DialContactSearchActivity2 search = MainTabs.currentTab(host, DialContactSearchActivity2.class);
		EditText typed = (EditText) search.findViewById(R.id.dial_layout_item_keyboard_text_phonenum);
		assertEquals("5", typed.getText().toString());

		// the bottom bar's keypad button hides and shows the search's keypad
		View keypad = search.findViewById(R.id.dial_layout_keyboard);
		host.findViewById(R.id.dial_layout_item_bottom_showkeybord).performClick();
		idle();
		assertEquals(View.GONE, keypad.getVisibility());
		host.findViewById(R.id.dial_layout_item_bottom_showkeybord).performClick();
		idle();
		assertEquals(View.VISIBLE, keypad.getVisibility());

		// deleting the last key goes back to the call log
		search.findViewById(R.id.dial_layout_item_keyboard_btn_delete).performClick();
		// Deleting the only typed key empties the field, returns to tab 0 and hides the bottom bar
		// again.
		idle();
		assertEquals("", typed.getText().toString());
		assertEquals(0, tabHost.getCurrentTab());
		assertEquals(View.GONE, bottomBar.getVisibility());

		// the dial tab's indicator, tapped again, hides the call log's keypad
		View dialPad = dial.findViewById(R.id.dial_layout_keyboard);
		assertEquals(View.VISIBLE, dialPad.getVisibility());
		// Tapping the indicator of the tab already shown hides the dial tab's keypad and leaves
		// the current tab at 0.
		shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getIndicatorAsView().performClick();
		idle();
		assertEquals(View.GONE, dialPad.getVisibility());
		assertEquals(0, tabHost.getCurrentTab());
	}

	@Test
	public void shortcutFlag_opensItsTab() throws Exception {
		// The contacts and SMS flags select tabs 1 and 2.
		assertEquals(1, MainTabs.start("13800008002", ShortCutUtil.FLAG_CONTACTS).getTabHost().getCurrentTab());
		assertEquals(2, MainTabs.start("13800008002", ShortCutUtil.FLAG_SMS).getTabHost().getCurrentTab());
		// The company flag keeps the dial tab at index 0 and also starts
		// CompanyAddressBookActivity.
		HomeTabHostAcitivity host = MainTabs.start("13800008002", ShortCutUtil.FLAG_COMPANY);
		assertEquals(0, host.getTabHost().getCurrentTab());
		Intent company = shadowOf(host).getNextStartedActivity();
		assertEquals(CompanyAddressBookActivity.class.getName(), company.getComponent().getClassName());
	}
}
