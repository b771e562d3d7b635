/*
 * Drives callback calls from the dial tab's call log against StandIn's call service. callBack taps
 * a row's call button, then the callback choice in the popup that opens. It then waits until
 * MakeCallDao.isCalling is false, so the checks see the call's outcome. StandIn.admin reads and
 * sets the account behind the calls.
 */
package com.jalrito.contacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.widget.ListView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.view.HomeDialActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The call service's answers to a callback call from the call log: 106 bad number, 104 low balance, 200 with the waiting screen off. */
@RunWith(RobolectricTestRunner.class)
public class MakeCallDaoTest {

	/**
	 * The logged-in user's number; it is also the account key for StandIn.admin.
	 */
	private static final String ME = "13800012001";

	private HomeDialActivity dial;

	/** Taps a call log row's call button, then the callback button of the chooser. */
	private void callBack(int row) throws InterruptedException {
		ListView list = (ListView) dial.findViewById(R.id.call_log_list);
		list.getAdapter().getView(row, null, list).findViewById(R.id.call_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popuwindow_bottom_item_btn_callxz).performClick();
		// The call finishes off the main thread; waiting on the flag keeps the assertions from
		// racing it.
		StandIn.waitFor(() -> !MakeCallDao.isCalling);
	}

	@Test
	public void badNumberAndLowBalanceAreRefused_placedCallToastsWhenWaitingScreenIsOff() throws Exception {
		long now = System.currentTimeMillis();
		FakeProviders.Calls log = FakeProviders.callLog();
		// One minute old against two, so this call is row 0 and the mobile number is row 1 of the
		// newest-first log.
		log.addCall("88886666", Calls.MISSED_TYPE, now - 60000);
		log.addCall("13955556666", Calls.INCOMING_TYPE, now - 120000);
		dial = MainTabs.currentTab(MainTabs.start(ME, 0), HomeDialActivity.class);
		shadowOf(Looper.getMainLooper()).idle();

		callBack(0);
		assertTrue(ShadowToast.showedToast(MakeCallDao.MSG_CALL_BUSY));

		callBack(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的余额不足，赶快去充值吧", shadowOf(dialog).getMessage().toString());
		// A refused call leaves no record on the account.
		JSONObject account = StandIn.admin("calls?phone=" + ME);
		assertEquals(0, account.getJSONArray("calls").length());

		// A balance of 5 fen; it reads 0 after one placed call, so that call cost 5 fen.
		StandIn.admin("balance?phone=" + ME + "&fen=5");
		((MyApplication) dial.getApplication()).SetIncoming_Call(false);
		callBack(1);
		assertTrue(ShadowToast.showedToast(MakeCallDao.MSG_CALL_SUCESS + "13955556666"));
		assertEquals(null, shadowOf(dial).getNextStartedActivity());
		account = StandIn.admin("calls?phone=" + ME);
		assertEquals(0, account.getInt("balance"));
		assertEquals("13955556666", account.getJSONArray("calls").getJSONObject(0).getString("callee"));
	}
}
