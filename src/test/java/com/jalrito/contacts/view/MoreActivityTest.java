/*
 * Checks the More tab's header and menu, and the earn hub's buttons, by the screens they start.
 * The first test creates an account with a name through StandIn.admin and opens the tab via
 * MoreTab. It shows that the name appears only after the card screen has loaded it and the tab has
 * gone through a stop and restart. Each item or button must start its expected screen class,
 * checked in array order.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J23: the More tab and the older earn hub: header (photo, name, number) and each item opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void moreTab_headerFromCardAndItemsOpenTheirScreens() throws Exception {
		// The name is URL-encoded because it travels in a query string.
		StandIn.admin("account?phone=13800023001&password=secret1&name=" + URLEncoder.encode("王五", "UTF-8"));
		ActivityController<MoreActivity> tab = MoreTab.open("13800023001");
		MoreActivity more = tab.get();
		assertEquals("13800023001", ((TextView) more.findViewById(R.id.more_phone)).getText().toString());
		assertEquals("", ((TextView) more.findViewById(R.id.more_name)).getText().toString());
		assertNotNull(((ImageView) more.findViewById(R.id.more_head)).getBackground());

		// the header opens the card, which loads the name from the server; back on the tab it shows
		more.findViewById(R.id.more_layout_head).performClick();
		HomePersonCardSctivity card = MoreTab.next(more, HomePersonCardSctivity.class);
		EditText name = (EditText) card.findViewById(R.id.eran_name);
		StandIn.waitFor(() -> name.getText().toString().equals("王五"));
		card.findViewById(R.id.my_action_bar_imgbtn_left).performClick();
		// Replaying the lifecycle as on a return from the card screen makes the tab read the name
		// again.
		tab.pause().stop().restart().start().resume();
		assertEquals("王五", ((TextView) more.findViewById(R.id.more_name)).getText().toString());

		ListView list = (ListView) more.findViewById(R.id.more_list);
		// Parallel arrays: the item at index i must start screens[i], and the list must hold
		// exactly these items.
		String[] items = { "免费赚话费", "每日签到", "充值", "开通VIP", "企业通讯录", "定时拨号", "分组管理" };
		Class<?>[] screens = { HomeFreeActivity.class, SignInActivity.class, PaySelectActivity.class, Vip.class,
				CompanyAddressBookActivity.class, TimeCallActivity.class, HomeGroupAll.class };
		assertEquals(items.length, list.getCount());
		for (int i = 0; i < items.length; i++) {
			shadowOf(list).clickFirstItemContainingText(items[i]);
			// started takes the next started intent, so each click must be checked before the next
			// one or the pairs fall out of step.
			MoreTab.started(more, screens[i]);
		}
		more.findViewById(R.id.my_action_bar_imgbtn_right).performClick();
		MoreTab.started(more, HomeSet.class);
	}

	@Test
	public void earnHub_headerAndItems() throws Exception {
		StandIn.signedIn("13800023002", "secret1");
		HomeEranMoneyActivity earn = Robolectric.buildActivity(HomeEranMoneyActivity.class).setup().get();
		assertEquals("13800023002", ((TextView) earn.findViewById(R.id.earn_number)).getText().toString());
		// A newly signed-in account has no name yet, so the field starts empty.
		assertEquals("", ((EditText) earn.findViewById(R.id.eran_name)).getText().toString());
		assertNotNull(((ImageView) earn.findViewById(R.id.eran_touxiang)).getDrawable());

		// Parallel arrays as above; the last id is the action bar's right button, which opens the
		// settings screen.
		int[] ids = { R.id.earn_card, R.id.free, R.id.qiandao, R.id.chongzhi, R.id.vip, R.id.earn_money_my_company,
				R.id.my_action_bar_imgbtn_right };
		Class<?>[] screens = { HomePersonCardSctivity.class, HomeFreeActivity.class, SignInActivity.class,
				PaySelectActivity.class, Vip.class, CompanyAddressBookActivity.class, HomeSet.class };
		for (int i = 0; i < ids.length; i++) {
			earn.findViewById(ids[i]).performClick();
			MoreTab.started(earn, screens[i]);
		}
	}
}
