package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.store.AlarmPreUtil;
import com.jalrito.contacts.uitl.AlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

/** J26: the daily sign-in from the More tab (status, check-in, reward dialog) and its reminder. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reaches the screen through the More tab's 每日签到 row, then waits until the status line is
	 * filled.
	 */
	private static SignInActivity openSignIn(String phone) throws Exception {
		MoreActivity more = MoreTab.open(phone).get();
		shadowOf((ListView) more.findViewById(R.id.more_list)).clickFirstItemContainingText("每日签到");
		return waitStatus(MoreTab.next(more, SignInActivity.class));
	}

	private static SignInActivity waitStatus(SignInActivity sign) throws Exception {
		// The status line stays empty until the server answers.
		StandIn.waitFor(() -> !text(sign, R.id.sign_in_tv_checkinday).isEmpty());
		return sign;
	}

	/** Taps "sign in" and returns "title | text" of the reward dialog. */
	private static String checkIn(SignInActivity sign) throws Exception {
		sign.findViewById(R.id.sign_in_btn_checkin).performClick();
		// Checks for the message view as well as isShowing, since the latest dialog may still be
		// another one.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_dialog_msg_top) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.sign_in_dialog_msg_top)).getText() + " | "
				+ ((TextView) dialog.findViewById(R.id.sign_in_dialog_msg_bottom)).getText();
	}

	/** Taps the reminder row and sets the time picker to now plus the given minutes; returns the time set. */
	private static Calendar remindAt(SignInActivity sign, int minutesFromNow) {
		// Built from the wall clock, so a negative offset gives a time that has already passed
		// today.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesFromNow);
		sign.findViewById(R.id.sign_in_layout_clock).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work so the bottom text shows the new time.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.format("%02d:%02d 每天提醒我签到", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
				text(sign, R.id.sign_in_clock_text_bottom));
		return at;
	}

	/** Runs the main looper's clock forward; returns the activity the app started meanwhile, or null. */
	private static Intent after(Duration time) {
		// The tests rely on any alarm that falls within the span firing as the looper's clock
		// passes it.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void checkIn_rewardDialogAndMinutesAdded() throws Exception {
		SignInActivity sign = openSignIn("13800026001");
		assertEquals("您还未累计签到，今天可签到1分钟", text(sign, R.id.sign_in_tv_checkinday));
		assertEquals("签到成功 | 今天获得1分钟, 明天签到可得2分钟", checkIn(sign));
		// A 1-minute check-in shows as 5 in the balance; the four-day test expects 20 for 4
		// minutes.
		assertEquals(5, MoreTab.earn("13800026001").getInt("balance"));
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_dialog_btn).performClick();
		// The dialog's button also closes the sign-in screen.
		assertTrue(sign.isFinishing());
	}

	/** The reminder screen the app opened, shown. */
	private static SignInAlarmDialogActivity reminder(Intent started) {
		return Robolectric.buildActivity(SignInAlarmDialogActivity.class,
				MoreTab.check(started, SignInAlarmDialogActivity.class)).setup().get();
	}

	@Test
	public void reminder_alarmOpensTheDialog_itsButtons_offStopsIt() throws Exception {
		SignInActivity sign = openSignIn("13800026002");
		// Two minutes ahead, so the alarm has fired by the time three minutes have passed.
		remindAt(sign, 2);
		assertTrue(((CheckBox) sign.findViewById(R.id.sign_in_clock_checkbox)).isChecked());

		// at the time the receiver's alarm opens the reminder; "sign in now" goes to the sign-in screen
		SignInAlarmDialogActivity dialog = reminder(after(Duration.ofMinutes(3)));
		dialog.findViewById(R.id.sign_in_alarm_dialog_btn_sign).performClick();
		MoreTab.started(dialog, SignInActivity.class);
		assertTrue(dialog.isFinishing());
		// a day after the time set (the wall clock stands still here, the looper's clock ran the 2 minutes
		// already), again; "later" only closes it
		dialog = reminder(after(Duration.ofDays(1).plusMinutes(2)));
		dialog.findViewById(R.id.sign_in_alarm_dialog_btn_cancle).performClick();
		assertTrue(dialog.isFinishing());
		// "Later" opens nothing.
		assertNull(shadowOf(dialog).getNextStartedActivity());

		// switched off, it stays off when the screen opens again: no more reminders
		sign.findViewById(R.id.sign_in_clock_checkbox).performClick();
		assertEquals("提醒已关闭", text(sign, R.id.sign_in_clock_text_bottom));
		// A new screen must read the off state back from storage.
		sign = waitStatus(Robolectric.buildActivity(SignInActivity.class).setup().get());
		assertFalse(((CheckBox) sign.findViewById(R.id.sign_in_clock_checkbox)).isChecked());
		assertEquals("提醒已关闭", text(sign, R.id.sign_in_clock_text_bottom));
		// Two days pass with no reminder, so no alarm is left set.
		assertNull(after(Duration.ofDays(2)));
	}

	@Test
	public void reminderTime_pastTodayMeansTomorrow_eachAlarmMovesOnADay() throws Exception {
		SignInActivity sign = openSignIn("13800026003");
		// An hour back is already past today, so the first alarm comes tomorrow: none within 22
		// hours, one within 24.
		remindAt(sign, -60);
		long set = AlarmPreUtil.getAlarmTime(sign, "13800026003");
		assertNull(after(Duration.ofHours(22)));
		reminder(after(Duration.ofHours(2)));
		// Each firing moves the stored time on by ONE_DAY_TIME.
		assertEquals(set + AlarmUtil.ONE_DAY_TIME, AlarmPreUtil.getAlarmTime(sign, "13800026003"));
	}

	@Test
	public void signInStates_fourDayRunAlreadySignedAndServerError() throws Exception {
		StandIn.signedIn("13800026004", "secret1");
		// Seeds a 3-day run ending yesterday, so today's check-in continues it as day 4.
		MoreTab.earn("13800026004&checkinlast=" + LocalDate.now().minusDays(1) + "&checkindays=3");
		SignInActivity sign = waitStatus(Robolectric.buildActivity(SignInActivity.class).setup().get());
		assertEquals("已累计签到：3天,今天可签到4分钟", text(sign, R.id.sign_in_tv_checkinday));
		// Tomorrow's reward stays at 4 rather than rising to 5.
		assertEquals("签到成功 | 今天获得4分钟, 明天签到可得4分钟", checkIn(sign));
		assertEquals(20, MoreTab.earn("13800026004").getInt("balance"));

		// opened again the same day: already signed, and the server says so too
		sign = waitStatus(Robolectric.buildActivity(SignInActivity.class).setup().get());
		assertEquals("已累计签到：4天,今天已签到4分钟", text(sign, R.id.sign_in_tv_checkinday));
		// A second check-in on the same day adds nothing; the balance stays at 20.
		assertEquals("今天已经签到过了 | 今天已获得4分钟, 明天再来吧", checkIn(sign));
		assertEquals(20, MoreTab.earn("13800026004").getInt("balance"));

		// a number the server does not know: its prompt
		((MyApplication) RuntimeEnvironment.getApplication()).setCurrentPhoneNum("13800026999");
		Robolectric.buildActivity(SignInActivity.class).setup();
		// No toast appeared earlier in this test, so the first one is the refusal.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
