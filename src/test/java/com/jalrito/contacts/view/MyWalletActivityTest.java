/*
 * Tests the wallet tab, the call-record page it opens, and the links to recharge, VIP and the web
 * page screen. The static helpers tab, get, balance and text are also used by
 * PaySelectActivityTest. The first test seeds a card and a call through StandIn, redeems the card
 * over HTTP, and then compares the wallet against values derived from those two records.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.InputStream;
import java.net.URL;

/** J27: the wallet tab (balance, minutes, member level), call records, VIP page, web page. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	/** Taps the main screen's tab and returns the intent the tab host opens for it. */
	static Intent tab(HomeTabHostAcitivity host, String tag) {
		// Shadow.extract reaches the tab host's shadow; clicking a tab's indicator makes that tab
		// current, and its content intent is what the host would start.
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
		spec.getIndicatorAsView().performClick();
		ShadowTabHost.ShadowTabSpec current = Shadow.extract(tabs.getCurrentTabSpec());
		return current.getContentAsIntent();
	}

	/** What the stand-in serves at this URL (what a WebView loading it shows). */
	static String get(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The account's balance in fen, as the stand-in holds it. */
	static int balance(String phone) throws Exception {
		// Reads totalblc from the pocket object of the reply; a 30 yuan card gives 3000, as
		// PaySelectActivityTest checks.
		return new JSONObject(get("http://localhost/interface/personal.php?action=pocket&arg1=" + phone))
				.getJSONObject("pocket").getInt("totalblc");
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletTabShowsPocket_callRecordsPageListsTheCalls_payOpensRecharge() throws Exception {
		// The returned uid goes into the redemption request and into the expected call-record URL.
		int uid = StandIn.signedIn("13800027001", "secret1");
		StandIn.admin("card?password=J27-0001&value=50");
		get("http://localhost/interface/pocket.php?action=card&arg1=J27-0001&uid=" + uid);
		StandIn.admin("call?phone=13800027001&callee=10086&seconds=90");

		HomeTabHostAcitivity host = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, tab(host, "钱包")).setup().get();
		// The balance loads asynchronously; 49.9 is the 50 yuan card less the 0.10 yuan charged
		// for the 90-second call.
		StandIn.waitFor(() -> text(wallet, R.id.my_wallet_textview_my_balance).endsWith("49.9元"));
		assertTrue(text(wallet, R.id.my_wallet_textview_my_account).endsWith("13800027001"));
		// 998.0 times 0.05 yuan comes to exactly the 49.9 yuan balance.
		assertTrue(text(wallet, R.id.my_wallet_textview_time_mimute).endsWith("约998.0分钟"));
		assertTrue(text(wallet, R.id.my_wallet_textview_my_card).endsWith("银卡会员"));

		wallet.findViewById(R.id.my_action_bar_btn_right).performClick();
		Intent records = shadowOf(wallet).getNextStartedActivity();
		SearchCallTicketActivity page = Robolectric.buildActivity(SearchCallTicketActivity.class, records).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.search_call_ticket_webview)).getLastLoadedUrl();
		// The page URL carries the uid as u and the phone as t, with p, s and e left empty.
		assertEquals("http://www.contacts-app.example/interface/page.php?action=telephony&u=" + uid
				+ "&groupid=1&p=&t=13800027001&s=&e=", url);
		String html = get(url);
		// The 90-second call appears as one minute thirty seconds costing 0.10 yuan; the html is
		// the failure message, so a mismatch shows the page.
		assertTrue(html, html.contains("<td>10086</td><td>1分30秒</td><td>0.10元</td>"));

		wallet.findViewById(R.id.my_wallet_btn_pay).performClick();
		assertEquals(PaySelectActivity.class.getName(),
				shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreTabAndVipOpenRecharge_oldEarnHubToo_webPageShowsWhatItIsGiven() throws Exception {
		StandIn.signedIn("13800027002", "secret2");
		HomeTabHostAcitivity host = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, tab(host, "更多")).setup().get();
		ListView menu = (ListView) more.findViewById(R.id.more_list);
		// Positions 2 and 3 are the recharge and VIP items, the same order MoreActivityTest checks
		// by text.
		menu.performItemClick(null, 2, 2);
		assertEquals(PaySelectActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 3, 3);
		Vip vip = Robolectric.buildActivity(Vip.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("VIP会员特权", text(vip, R.id.my_action_bar_textview_title));
		vip.findViewById(R.id.chongzhi).performClick();
		assertEquals(PaySelectActivity.class.getName(),
				shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		// The VIP screen closes itself after starting recharge.
		assertTrue(vip.isFinishing());

		// the old hub: nothing in the app opens it, but it links to the same screens
		HomeEranMoneyActivity earn = Robolectric.buildActivity(HomeEranMoneyActivity.class).setup().get();
		earn.findViewById(R.id.chongzhi).performClick();
		assertEquals(PaySelectActivity.class.getName(),
				shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
		earn.findViewById(R.id.vip).performClick();
		assertEquals(Vip.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());

		// WebActivity takes its title and URL straight from the extras and loads the URL as given.
		Intent web = new Intent().putExtra(WebActivity.TITLE_STRING, "帮助").putExtra(WebActivity.URL_STRING,
				"http://www.contacts-app.example/help.html");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("帮助", text(page, R.id.my_action_bar_textview_title));
		assertEquals("http://www.contacts-app.example/help.html",
				shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
	}
}
