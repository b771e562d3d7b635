package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.R;
import com.jalrito.contacts.uitl.ShortCutUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J10: the T9 search tab: keys typed filter the contacts by initials, full pinyin and number. */
@RunWith(RobolectricTestRunner.class)
public class DialContactSearchActivity2Test {

	private DialContactSearchActivity2 search;
	private HomeTabHostAcitivity host;

	/** Contacts in the phone; the user types a key on the call log's keypad, which opens the search tab. */
	private void openWithKey(String phone, int keyId) throws Exception {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		contacts.addContact("张三", "ZHANG 张 SAN 三", "13800138000");
		contacts.addContact("李四", "LI 李 SI 四", "139-1234-5678");
		contacts.addContact("王小明", "WANG 王 XIAO 小 MING 明", "021 8888 6666");
		contacts.addContact("Tom", "Tom", "17700001111");
		host = MainTabs.start(phone, 0);
		MainTabs.indexContacts();
		MainTabs.currentTab(host, HomeDialActivity.class).findViewById(keyId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		search = MainTabs.currentTab(host, DialContactSearchActivity2.class);
	}

	/** Clears the field (long press on delete), then taps the keys. */
	private String type(String keys) {
		search.findViewById(R.id.dial_layout_item_keyboard_btn_delete).performLongClick();
		View keypad = search.findViewById(R.id.dial_layout_keyboard);
		for (char key : keys.toCharArray()) {
			keypad.findViewWithTag(String.valueOf(key)).performClick();
		}
		return found();
	}

	/** The rows shown: "name phone". */
	private String found() {
		ListView list = (ListView) search.findViewById(R.id.contact_list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.text_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.text_phone)).getText());
		}
		return rows.toString();
	}

	@Test
	public void keyFromCallLogOpensSearch_moreKeysNarrowIt() throws Exception {
		openWithKey("13800010001", R.id.dial_layout_keyboard_dialNum9);
		assertEquals("[王小明 02188886666, 张三 13800138000]", found());
		search.findViewById(R.id.dial_layout_keyboard_dialNum4).performClick();
		assertEquals("[张三 13800138000]", found());
	}

	@Test
	public void contactsShortcutListsAllUntyped_findsContactAddedLater() throws Exception {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		contacts.addContact("张三", "ZHANG 张 SAN 三", "13800138000");
		contacts.addContact("李四", "LI 李 SI 四", "139-1234-5678");
		HomeTabHostAcitivity host = MainTabs.start("13800010003", ShortCutUtil.FLAG_CONTACTS);
		MainTabs.indexContacts();
		search = MainTabs.currentTab(host, DialContactSearchActivity2.class);
		assertEquals("[李四 13912345678, 张三 13800138000]", found());

		contacts.addContact("Tom", "Tom", "17700001111");
		MainTabs.indexContacts();
		assertEquals("[Tom 17700001111]", type("866"));
	}

	@Test
	public void matchesInitialsFullPinyinAndNumber() throws Exception {
		openWithKey("13800010002", R.id.dial_layout_keyboard_dialNum1);
		assertEquals("[李四 13912345678, Tom 17700001111, 张三 13800138000]", found());
		// initials
		assertEquals("[张三 13800138000]", type("97"));
		assertEquals("[王小明 02188886666]", type("996"));
		// full pinyin, also of a name in letters
		assertEquals("[李四 13912345678]", type("5474"));
		assertEquals("[王小明 02188886666]", type("92649"));
		assertEquals("[Tom 17700001111]", type("866"));
		// number, without its dashes and spaces
		assertEquals("[李四 13912345678]", type("1391234"));
		assertEquals("[王小明 02188886666]", type("0218"));
		// none
		assertEquals("[]", type("12"));
		assertEquals("[]", type("9427"));
	}

	@Test
	public void searchOpenedAgain_deletingItsLastDigitGoesBackToCallLog() throws Exception {
		openWithKey("13800010004", R.id.dial_layout_keyboard_dialNum9);
		// the tabs open again while the app runs (log out and in): a new search screen
		search = MainTabs.tab(host, DialContactSearchActivity2.class).setup().get();
		EditText field = (EditText) search.findViewById(R.id.dial_layout_item_keyboard_text_phonenum);
		assertEquals("9", field.getText().toString());
		search.findViewById(R.id.dial_layout_item_keyboard_btn_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", field.getText().toString());
		assertEquals(0, host.getTabHost().getCurrentTab());
	}

	@Test
	public void onAndroid14_searchTabOpensAndCloses() throws Exception {
		host = MainTabs.start("13800010005", ShortCutUtil.FLAG_CONTACTS);
		// as Android 14 does for an app of target 34: a receiver of app broadcasts needs an export flag
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			MainTabs.tab(host, DialContactSearchActivity2.class).setup().pause().stop().destroy();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}
}
