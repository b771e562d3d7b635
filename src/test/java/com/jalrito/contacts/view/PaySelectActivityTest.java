/*
 * Tests the recharge flow: PaySelectActivity lists packages from the server, a tapped package
 * opens PayCenterActivity for a result, and payment goes through AlipayUtil, whose answers are
 * read back from the log. Other tests cover the other-payment web page, card-password redemption,
 * the customer-service callback and logging. Balances are read with MyWalletActivityTest's
 * helpers, and both Alipay cases end with the balance unchanged.
 */
package com.jalrito.contacts.view;

import static com.jalrito.contacts.view.MyWalletActivityTest.balance;
import static com.jalrito.contacts.view.MyWalletActivityTest.get;
import static com.jalrito.contacts.view.MyWalletActivityTest.tab;
import static com.jalrito.contacts.view.MyWalletActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zipingfang.app.alipay.AlipayUtil;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.service.MakeCallDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** J28: recharge: packages, Alipay order (unpaid), other payment page, card password, customer service. */
@RunWith(RobolectricTestRunner.class)
public class PaySelectActivityTest {

	/** Opens the recharge screen and waits for the stand-in's packages (its 100 yuan one gives 50). */
	private static PaySelectActivity rechargeWithServerPackages(Intent intent) throws Exception {
		PaySelectActivity select = Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.pay_select_lv);
		// Until row 0's achieve reads 50, the list still holds the default packages, such as the
		// 100 with 100 that the stale test uses; a null intent opens the screen directly.
		StandIn.waitFor(() -> "50".equals(((PaySelectActivity.PaySelectBean) list.getAdapter().getItem(0)).achieve));
		return select;
	}

	/** Taps a package; returns the intent of the pay screen it opens for a result. */
	private static Intent choose(PaySelectActivity select, int position) {
		ListView list = (ListView) select.findViewById(R.id.pay_select_lv);
		list.performItemClick(null, position, position);
		// The pay screen is started for a result with REQUESTCODE_PAY, which is how its outcome
		// later reaches this screen.
		ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(PaySelectActivity.REQUESTCODE_PAY, started.requestCode);
		return started.intent;
	}

	private static boolean alipayAnswered(String answer) {
		// The Alipay outcome is read from AlipayUtil's log lines, matched here by prefix.
		return ShadowLog.getLogsForTag("AlipayUtil").stream().anyMatch(l -> l.msg.startsWith(answer));
	}

	@Test
	public void fromWalletPackageGetsAnUnpaidAlipayOrder_otherPaymentPageTakesNone() throws Exception {
		int uid = StandIn.signedIn("13800028001", "secret1");
		HomeTabHostAcitivity host = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, tab(host, "钱包")).setup().get();
		wallet.findViewById(R.id.my_wallet_btn_pay).performClick();
		PaySelectActivity select = rechargeWithServerPackages(shadowOf(wallet).getNextStartedActivity());

		Intent chosen = choose(select, 0);
		// Row 0 carries charge 100 and achieve 50 as string extras.
		assertEquals("100", chosen.getStringExtra(PaySelectActivity.EXTRA_KEY_CHARGE));
		assertEquals("50", chosen.getStringExtra(PaySelectActivity.EXTRA_KEY_ACHIEVE));
		PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class, chosen).setup().get();
		assertEquals("您选择充值100元", text(pay, R.id.pay_center_textView_msg));
		assertEquals("13800028001", text(pay, R.id.pay_center_textview_phonenum));
		pay.findViewById(R.id.pay_center_btn_pay).performClick();
		StandIn.waitFor(() -> alipayAnswered("unpaid: 2"));
		// An unpaid order keeps the pay screen open and leaves the balance at 0.
		assertFalse(pay.isFinishing());
		assertEquals(0, balance("13800028001"));

		pay.findViewById(R.id.pay_center_btn_pay_other).performClick();
		PayOtherActivity other = Robolectric.buildActivity(PayOtherActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) other.findViewById(R.id.pay_other_webview)).getLastLoadedUrl();
		// The page URL carries the uid as arg1.
		assertEquals("http://www.callserver.example/interface/payment.php?action=paymode&arg1=" + uid + "&arg2=1", url);
		assertTrue(get(url).contains("本页不能收款"));
	}

	@Test
	public void packageRowsShowTheStandInsMoneyBonusAndGrade() throws Exception {
		StandIn.signedIn("13800028002", "secret2");
		PaySelectActivity select = rechargeWithServerPackages(null);
		ListView list = (ListView) select.findViewById(R.id.pay_select_lv);
		assertEquals(3, list.getAdapter().getCount()); // the stand-in's key "1" (10 yuan) is not read
		// Each row shows the charge, the grade and the total received; the totals 150, 70 and 35
		// exceed the charges by 50, 20 and 5.
		String[][] rows = { { "¥100", "金", "充100到账150元" }, { "¥50", "银", "充50到账70元" }, { "¥30", "铜", "充30到账35元" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.pay_select_list_item_tv_money)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.pay_select_list_item_tv_grade)).getText().toString());
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.pay_select_list_item_tv_xzmoney)).getText().toString());
		}
	}

	@Test
	public void cardIsRefusedUntilTheTestAddsIt_thenCountsOnce() throws Exception {
		StandIn.signedIn("13800028003", "secret3");
		PaySelectActivity select = Robolectric.buildActivity(PaySelectActivity.class).setup().get();
		View redeem = select.findViewById(R.id.pay_select_btn_pay_jalrito);
		redeem.performClick();
		// An empty password is refused straight away with a toast, without waiting.
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());

		((EditText) select.findViewById(R.id.pay_select_et_password)).setText("J28-0003");
		String[] answers = { "充值卡密码错误", "充值成功。充值金额30元,余额30.00元", "该充值卡已被使用" };
		// Balances are in fen: the 30 yuan card gives 3000, and the third try, reusing the card,
		// leaves it at 3000.
		int[] balances = { 0, 3000, 3000 };
		for (int i = 0; i < answers.length; i++) {
			// The card exists only from the second try on, so the first try is refused as a wrong
			// password.
			if (i == 1) {
				StandIn.admin("card?password=J28-0003&value=30");
			}
			// Counting toasts first lets the wait tell this try's answer from the previous one.
			int toasts = ShadowToast.shownToastCount();
			redeem.performClick();
			StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
			assertEquals(balances[i], balance("13800028003"));
		}
	}

	@Test
	public void alipayNeverChangesTheBalance_aStaleDefaultPackageIsRefused() throws Exception {
		StandIn.signedIn("13800028004", "secret4");
		// tapped before the stand-in's list came: the default 100+100 is no package of the stand-in
		PayCenterActivity stale = Robolectric.buildActivity(PayCenterActivity.class, new Intent()
				.putExtra("charge", "100").putExtra("achieve", "100").putExtra("position", 1)).setup().get();
		stale.findViewById(R.id.pay_center_btn_pay).performClick();
		StandIn.waitFor(() -> "服务连接错误,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));

		// only a test's own call makes the Alipay stand-in answer paid: the screens close, the stand-in took nothing
		PaySelectActivity select = rechargeWithServerPackages(null);
		Intent chosen = choose(select, 2);
		PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class, chosen).setup().get();
		// Arms the next Alipay answer as paid.
		AlipayUtil.answerNextPaidForTest();
		pay.findViewById(R.id.pay_center_btn_pay).performClick();
		StandIn.waitFor(pay::isFinishing);
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The pay screen's result is handed to the selection screen, which then closes.
		shadowOf(select).receiveResult(chosen, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		// Even after a paid answer the balance stays 0.
		assertEquals(0, balance("13800028004"));
	}

	@Test
	public void customerServiceCallbackGoesToTheTelephonyStandIn() throws Exception {
		int uid = StandIn.signedIn("13800028005", "secret5");
		Robolectric.buildActivity(HomeTabHostAcitivity.class).setup(); // answers the app's CBSN broadcast
		PaySelectActivity select = Robolectric.buildActivity(PaySelectActivity.class).setup().get();
		select.findViewById(R.id.pay_select_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("云通为您呼叫客服", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets work queued by the button run before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("呼叫请求已发送", ShadowToast.getTextOfLatestToast());
		// The expected log entry names the user's phone, the service number and the uid.
		String request = "telephone.php] action=phone&arglen=2&arg1=13800028005&arg2=4000000000&arg3=" + uid;
		// Waiting until MakeCallDao.isCalling is false gives the request time to reach the log
		// before it is read.
		StandIn.waitFor(() -> !MakeCallDao.isCalling);
		assertTrue(new String(Files.readAllBytes(Paths.get("target/server/standin.log")), "UTF-8").contains(request));
	}

	@Test
	public void loggingUserOpensRechargeWithoutACrash() throws Exception {
		StandIn.signedIn("13800028006", "secret6");
		((MyApplication) RuntimeEnvironment.getApplication()).setIsLog("1");
		rechargeWithServerPackages(null);
		StandIn.waitFor(() -> {
			try {
				return StandIn.admin("log?phone=13800028006").toString().contains("输入的充值卡密码长度是：0");
			} catch (Exception e) {
				// The admin call throws a checked exception, which the lambda rethrows as an
				// AssertionError.
				throw new AssertionError(e);
			}
		});
	}
}
