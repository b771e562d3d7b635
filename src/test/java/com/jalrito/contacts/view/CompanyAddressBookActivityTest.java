/*
 * Drives the company address book screen end to end under Robolectric, with StandIn as the server.
 * It covers opening the screen from MoreActivity, from the shortcut and from the earn screen;
 * drilling from departments to groups to staff; the account badge; calling a member; refreshing;
 * searching; the stored copy that answers when the server is down; and the no-enterprise view.
 * Each test starts from freshProcess, which clears the static lists BaseCompanyAdressBook keeps
 * across activities and the push tags. Without that, one test's load would feed the next. Each row
 * is compared as the joined text of its visible views.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.bean.EnUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J30: the company address book (enterprise.php; the stand-in's seed is stubs/server/company.txt). */
@RunWith(RobolectricTestRunner.class)
public class CompanyAddressBookActivityTest {

	/** 张伟, of 研发部/客户端组 in the seed. */
	private static final String STAFF = "13800138003";
	/**
	 * These are the departments at the root, each with its staff count in brackets; 2 + 4 + 2
	 * gives the 8 that the search hint reports.
	 */
	private static final List<String> ROOT = Arrays.asList("总经办(2)", "研发部(4)", "市场部(2)");

	@Before
	public void freshProcess() {
		// These statics outlive an activity, so without the reset a new screen would show data
		// already held instead of loading or reading its stored copy.
		BaseCompanyAdressBook.departments = null;
		BaseCompanyAdressBook.companyUsers = null;
		BaseCompanyAdressBook.enterprise = null;
		// The push tags are shared too, and the tests check that a load leaves exactly the
		// company's tag set.
		PushManager.getTags().clear();
	}

	/** The text of each row the list shows (its visible TextViews, one after the other). */
	private static List<String> rows(ListView list) {
		// getView is called with no convertView, so every row is built afresh from the adapter's
		// current data, including rows that are not on screen.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static String text(View v) {
		// A view that is INVISIBLE or GONE adds an empty string, so a hidden badge or label leaves
		// the row's text unchanged.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		// The children's texts are joined with no separator, which is why a staff row reads as
		// name, role in brackets and number run together.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static String title(CompanyAddressBookActivity a) {
		return ((TextView) a.findViewById(R.id.my_action_bar_textview_title)).getText().toString();
	}

	/** A tap on a row, once the list has laid its rows out. */
	private static void tap(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(list).performItemClick(position);
	}

	/** Waits until the screen's loading is over: neither the full-screen progress nor the action bar's spinner shows. */
	private static void loaded(CompanyAddressBookActivity a) throws InterruptedException {
		// Both conditions must hold. A refresh shows the action-bar spinner, so checking only the
		// full-screen progress could return while a reload is still running.
		StandIn.waitFor(() -> a.findViewById(R.id.layout_progress).getVisibility() == View.GONE
				&& a.findViewById(R.id.my_action_bar_progress).getVisibility() != View.VISIBLE);
	}

	@Test
	public void departmentsStaffDrillSearchAndCall() throws Exception {
		// Signs in as a member whom the seed places in a department, so there is an enterprise to
		// load.
		StandIn.signedIn(STAFF, "secret1");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Row 4 of the More list opens the address book. The intent it started is reused, so the
		// screen is built from exactly what MoreActivity sent.
		tap((ListView) more.findViewById(R.id.more_list), 4);
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(CompanyAddressBookActivity.class.getName(), open.getComponent().getClassName());
		CompanyAddressBookActivity a = Robolectric.buildActivity(CompanyAddressBookActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.company_address_lv_department);
		loaded(a);
		// One load fills the root list, the title, the staff total in the hint, the push tag and
		// the saved last_company_tag.
		assertEquals(ROOT, rows(list));
		assertEquals("企业通讯录", title(a));
		EditText search = (EditText) a.findViewById(R.id.company_address_book_et_autosearch);
		assertEquals("搜索姓名/拼音/号码 | 共有8人", search.getHint().toString());
		assertEquals(Collections.singleton("1"), PushManager.getTags());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(a).getString("last_company_tag", null));

		// A department tap replaces the list with its groups and titles the screen with the
		// department. A group tap lists its staff and takes the group's row text, count included,
		// as the title.
		tap(list, 1);
		assertEquals(Arrays.asList("客户端组(3)", "服务端组(1)"), rows(list));
		assertEquals("研发部", title(a));
		tap(list, 0);
		assertEquals(Arrays.asList("张伟(组长)13800138003", "陈静(工程师)13800138005", "刘洋(工程师)13800138004"),
				rows(list));
		assertEquals("客户端组(3)", title(a));
		// the badge: 张伟 has an account on the stand-in, 陈静 has none
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_department_img).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_department_img).getVisibility());

		// A staff tap opens a popup chooser rather than dialling. Its call button starts
		// ACTION_CALL with a tel: URI holding that member's number.
		tap(list, 2);
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		chooser.getContentView().findViewById(R.id.popuwindow_bottom_item_btn_call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138004", call.getDataString());
		// the call screen, given a member as the code expects it (nothing in the app opens it)
		Intent member = new Intent(a, CompanyCallActivity.class).putExtra(BaseCompanyAdressBook.EXTRA_KEY_USER,
				(EnUser) list.getAdapter().getItem(2));
		// The adapter's items are EnUser objects, so row 2's item is passed as is. The call screen
		// shows the enterprise, the name and the position, and its call button finishes it.
		CompanyCallActivity callScreen = Robolectric.buildActivity(CompanyCallActivity.class, member).setup().get();
		assertEquals("阿众科技有限公司", text(callScreen.findViewById(R.id.company_call_tv_companyname)));
		assertEquals("刘洋", text(callScreen.findViewById(R.id.company_call_tv_linkman)));
		assertEquals("工程师", text(callScreen.findViewById(R.id.company_call_tv_position)));
		callScreen.findViewById(R.id.company_call_btn_makecall).performClick();
		assertTrue(callScreen.isFinishing());

		// Back goes up one level, from staff to groups, instead of leaving. The left action-bar
		// button does the same, and at the root it finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("客户端组(3)", "服务端组(1)"), rows(list));
		a.findViewById(R.id.my_action_bar_imgbtn_left).performClick();
		assertEquals(ROOT, rows(list));
		// the refresh button (shown at the root only) loads again: 陈静 has an account now
		StandIn.account("13800138005", "secret1");
		// The right button reloads from the server, which now reports the second member's account.
		// The button is INVISIBLE inside a department, so the reload can only be started at the
		// root.
		a.findViewById(R.id.my_action_bar_imgbtn_right).performClick();
		// Waiting for the spinner first ensures the reload has begun; otherwise loaded() could
		// return before it starts.
		StandIn.waitFor(() -> a.findViewById(R.id.my_action_bar_progress).getVisibility() == View.VISIBLE);
		loaded(a);
		tap(list, 1);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.my_action_bar_imgbtn_right).getVisibility());
		tap(list, 0);
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_department_img).getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ROOT, rows(list));

		// Search runs over all staff, not the current level. It matches pinyin initials, part of
		// the number, full pinyin and Chinese characters, and an empty query brings back the root
		// departments.
		search.setText("LY");
		assertEquals(Arrays.asList("刘洋(工程师)13800138004"), rows(list));
		search.setText("1390013");
		assertEquals(Arrays.asList("赵敏(经理)13900139007", "黄磊(专员)13900139008"), rows(list));
		search.setText("wangjian");
		assertEquals(Arrays.asList("王建国(总经理)13800138001"), rows(list));
		search.setText("黄");
		assertEquals(Arrays.asList("黄磊(专员)13900139008"), rows(list));
		search.setText("");
		assertEquals(ROOT, rows(list));
		a.findViewById(R.id.my_action_bar_imgbtn_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shortcutAndEarnHubOpenTheAddressBook() {
		// With short_flag 3 on the launcher intent, HomeLanch and then the tab host end by
		// starting the address book. The earn screen's company button leads to the same screen.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(HomeLanch.class, launcher.putExtra("short_flag", 3)).setup();
		HomeTabHostAcitivity tabs = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		assertEquals(CompanyAddressBookActivity.class.getName(),
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		HomeEranMoneyActivity earn = Robolectric.buildActivity(HomeEranMoneyActivity.class).setup().get();
		earn.findViewById(R.id.earn_money_my_company).performClick();
		assertEquals(CompanyAddressBookActivity.class.getName(),
				shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cacheAnswersWhenTheServerDoesNot() throws Exception {
		StandIn.signedIn(STAFF, "secret1");
		try {
			// With the company request down and nothing stored, the screen shows the
			// network-failure toast and an empty list.
			StandIn.admin("company?down=1");
			CompanyAddressBookActivity first = Robolectric.buildActivity(CompanyAddressBookActivity.class).setup().get();
			loaded(first);
			assertEquals("网络连接失败,请检查您的网络连接!", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) first.findViewById(R.id.company_address_lv_department)).getAdapter().getCount());

			StandIn.admin("company?down=0");
			// A successful load while the server is up stores the data. freshProcess then drops
			// the static copies, so the next screen can only use what was stored.
			loaded(Robolectric.buildActivity(CompanyAddressBookActivity.class).setup().get());
			freshProcess();
			ShadowToast.reset();

			StandIn.admin("company?down=1");
			CompanyAddressBookActivity a = Robolectric.buildActivity(CompanyAddressBookActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.company_address_lv_department);
			// The rows are present before loaded(), so they come from the stored copy. The failed
			// request then leaves them in place and shows no toast.
			assertEquals(ROOT, rows(list));
			loaded(a);
			assertEquals(ROOT, rows(list));
			assertNull(ShadowToast.getLatestToast());
			tap(list, 2);
			assertEquals(Arrays.asList("赵敏(经理)13900139007", "黄磊(专员)13900139008"), rows(list));
		} finally {
			// Brings the company request back even when an assertion fails, so later tests get a
			// working server.
			StandIn.admin("company?down=0");
		}
	}

	@Test
	public void phoneOfNoEnterpriseShowsNoInfoView() throws Exception {
		// This phone belongs to no enterprise, so the screen shows the no-info view and an empty
		// list, and saves no company tag.
		StandIn.signedIn("13700137000", "secret1");
		CompanyAddressBookActivity a = Robolectric.buildActivity(CompanyAddressBookActivity.class).setup().get();
		loaded(a);
		assertTrue(a.findViewById(R.id.company_address_book_nofo_view).isShown());
		assertEquals(0, ((ListView) a.findViewById(R.id.company_address_lv_department)).getAdapter().getCount());
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(a).getString("last_company_tag", null));
	}
}
