/*
 * Exercises the screen that schedules a timed call. The number is either typed or returned from
 * TimingContactsActivity, the time is set by turning three wheels in a dialog, and submitting
 * shows a toast. listPage opens the view screen from the add screen's left action button and
 * fetches the URL its WebView loaded. The stored calls can then be checked as table rows. Each
 * test must set the add field before pickTime, submit or listPage use it.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.wheel.AbWheelView;
import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;

/** J29: timed calls, reached from the More tab: add one (typed or picked number, wheel time, mark), list them. */
@RunWith(RobolectricTestRunner.class)
public class TimingCallActivityAddTest {

	/**
	 * Add screen under test; assigned by each test before any helper reads it.
	 */
	private TimingCallActivityAdd add;

	/**
	 * Takes the next activity the from screen started, checks its class, and builds it with that
	 * same intent so its extras carry over.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Opens the time picker, turns its wheels (day from today, hour, minute) and presses OK; returns the text. */
	private String pickTime(int day, int hour, int minute) {
		// The first wheel is the day offset from today, the second the hour, the third the minute;
		// for example 1, 9, 30 puts tomorrow's date and 09:30 in the time field.
		add.findViewById(R.id.timingcall_imageButton_addTime).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		((AbWheelView) picker.findViewById(R.id.wheelView1)).setCurrentItem(day);
		((AbWheelView) picker.findViewById(R.id.wheelView2)).setCurrentItem(hour);
		((AbWheelView) picker.findViewById(R.id.wheelView3)).setCurrentItem(minute);
		picker.findViewById(R.id.okBtn).performClick();
		// OK must close the dialog before the time field is read back.
		assertFalse(picker.isShowing());
		return ((TextView) add.findViewById(R.id.timingcall_time)).getText().toString();
	}

	/**
	 * toasts is the total toast count to wait for, not an increment: a test's first submit passes
	 * 1, and later ones pass the current count plus one.
	 */
	private void submit(String mark, int toasts) throws Exception {
		((EditText) add.findViewById(R.id.timingcall_editText_mark)).setText(mark);
		add.findViewById(R.id.timingcall_Button_ok).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() >= toasts);
	}

	/** The list page, as the view screen (its WebView) loads it from the stand-in. */
	private String listPage() throws Exception {
		add.findViewById(R.id.my_action_bar_imgbtn_left).performClick();
		TimingCallViewActivity view = open(add, TimingCallViewActivity.class);
		// The shadow only reports the loaded URL, so the page body is fetched again here and
		// decoded as UTF-8.
		String url = shadowOf((WebView) view.findViewById(R.id.timingcall_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toString("UTF-8");
		}
	}

	@Test
	public void addTypedNumberFromMoreTab_storedAndListed() throws Exception {
		StandIn.signedIn("13800029001", "secret1");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		shadowOf((ListView) more.findViewById(R.id.more_list)).clickFirstItemContainingText("定时拨号");
		TimeCallActivity list = open(more, TimeCallActivity.class);
		list.findViewById(R.id.my_action_bar_imgbtn_right).performClick();
		add = open(list, TimingCallActivityAdd.class);

		((EditText) add.findViewById(R.id.timing_people_phone)).setText("13900139000");
		String time = pickTime(1, 9, 30);
		assertEquals(LocalDate.now().plusDays(1) + " 09:30", time);
		submit("开会提醒", 1);
		String toast = ShadowToast.getTextOfLatestToast();
		// The day part is optional because the distance to tomorrow 09:30 depends on the clock; at
		// 10:00 today it is 23 hours 30 minutes, with no day part.
		assertTrue(toast, toast.matches("定时成功\\.(1天)?\\d+小时\\d+分钟后为您拨打:13900139000"));

		// a second typed number on the same screen
		((EditText) add.findViewById(R.id.timing_people_phone)).setText("13900139001");
		// The time picked earlier stays set, so this second call reuses it with an empty mark.
		submit("", ShadowToast.shownToastCount() + 1);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("为您拨打:13900139001"));

		String page = listPage();
		// Both calls must be listed at the same time; the first row also carries its mark and the
		// waiting status text.
		assertTrue(page, page.contains("<td>" + time + "</td><td>13900139000</td><td>开会提醒</td><td>等待拨打</td>"));
		assertTrue(page, page.contains("<td>" + time + "</td><td>13900139001</td>"));
	}

	@Test
	public void pickedContact_comesFromTimingContactsAndSkipsTheMobileCheck() throws Exception {
		StandIn.signedIn("13800029002", "secret1");
		// The number is a landline with a dash, which the typed-number check would refuse; taking
		// it from the picker has to bypass that check.
		FakeProviders.contacts().addContact("李四", "LI 李 SI 四", "010-62345678");
		add = Robolectric.buildActivity(TimingCallActivityAdd.class).setup().get();
		add.findViewById(R.id.timingcall_imageButton_addcontacts).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(TimingContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
		TimingContactsActivity contacts = Robolectric.buildActivity(TimingContactsActivity.class, pick.intent).setup().get();
		shadowOf((ListView) contacts.findViewById(R.id.list_contcat)).clickFirstItemContainingText("李四");
		assertTrue(contacts.isFinishing());
		ShadowActivity picker = shadowOf(contacts);
		// Hands the picker's result code and intent to the add screen the way its onActivityResult
		// would receive them.
		shadowOf(add).receiveResult(pick.intent, picker.getResultCode(), picker.getResultIntent());
		// After a pick, the field shows the contact's name rather than the number.
		assertEquals("李四", ((TextView) add.findViewById(R.id.timing_people_phone)).getText().toString());

		String time = pickTime(2, 20, 5);
		submit("", 1);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分钟后为您拨打李四:010-62345678"));
		// The listed number has its dash removed.
		assertTrue(listPage().contains("<td>" + time + "</td><td>01062345678</td>"));
	}

	@Test
	public void refusals_badNumberNoTimePastTime() throws Exception {
		StandIn.signedIn("13800029003", "secret1");
		add = Robolectric.buildActivity(TimingCallActivityAdd.class).setup().get();
		EditText number = (EditText) add.findViewById(R.id.timing_people_phone);
		// Five digits fails the number check, so the first toast is the wrong-number prompt.
		number.setText("12345");
		submit("", 1);
		assertEquals("您输入联系人号码不正确", ShadowToast.getTextOfLatestToast());

		number.setText("13900139000");
		// A valid number with no time picked yet is refused with the second prompt.
		submit("", 2);
		assertEquals("拨号联系人和拨号时间都需选择", ShadowToast.getTextOfLatestToast());

		// today 00:00 has passed: the stand-in refuses and the code shows its prompt
		assertEquals(LocalDate.now() + " 00:00", pickTime(0, 0, 0));
		submit("", 3);
		assertEquals("拨打时间已过，请重新选择", ShadowToast.getTextOfLatestToast());
		// None of the refused submits stored a call, so the list page shows its empty text.
		assertTrue(listPage().contains("暂无定时拨号"));
	}
}
