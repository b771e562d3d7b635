/*
 * Walks the free-minutes screens reached from the More tab's first list item: inviting by SMS,
 * sharing, and claiming awards for followed accounts. MoreTab.open takes the phone number and
 * returns the tab's controller, and MoreTab.next builds whichever activity the previous screen
 * started. Texts and lists load asynchronously, so StandIn.waitFor polls until they land before
 * anything is clicked or asserted. Results are checked on screen and in the record MoreTab.earn
 * returns for a number. Each test uses its own number, so those records stay apart.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.InviteBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J25: free minutes from the More tab: invite friends by SMS, share, followed official accounts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFreeActivityTest {

	private static String text(Activity a, int id) {
		// Reads a TextView's text by id as a plain String.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The free-minutes screen, from the More tab's first item. */
	private static HomeFreeActivity openFree(String phone) throws Exception {
		MoreActivity more = MoreTab.open(phone).get();
		// The item is found by its visible title, so renaming it in the More list breaks this
		// helper.
		shadowOf((ListView) more.findViewById(R.id.more_list)).clickFirstItemContainingText("免费赚话费");
		return MoreTab.next(more, HomeFreeActivity.class);
	}

	@Test
	public void invite_textFromServer_friendPickedGetsTheSms() throws Exception {
		// The number is stored with spaces. The server record and the SMS use "13900250001", so
		// the spaces are expected to be stripped before sending.
		FakeProviders.contacts().addContact("孙八", "SUN 孙 BA 八", "139 0025 0001");
		HomeFreeActivity free = openFree("13800025001");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The invite text arrives on the application's inviteBean asynchronously, and the invite
		// screen reads it from there, so the test waits before opening it.
		StandIn.waitFor(() -> app.inviteBean != null);
		free.findViewById(R.id.earn_money_free_invite).performClick();
		InviteFriendsActivity invite = MoreTab.next(free, InviteFriendsActivity.class);
		// A new number has invited nobody yet, so the count in the heading is 0.
		assertEquals("邀请好友注册, 送通话分钟 (您已邀请0位好友)", text(invite, R.id.invite_friends_msg_top));
		assertEquals("每位送10分钟 每位送15分钟 每位送20分钟", text(invite, R.id.invite_friends_msg_person_five) + " "
				+ text(invite, R.id.invite_friends_msg_person_six) + " "
				+ text(invite, R.id.invite_friends_msg_person_eleven));

		invite.findViewById(R.id.invite_friends_btn_invite).performClick();
		SelectContactsToSendActivity select = MoreTab.next(invite, SelectContactsToSendActivity.class);
		ListView list = (ListView) select.findViewById(R.id.list);
		// The picker loads contacts asynchronously. Exactly the one seeded contact is expected.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).clickFirstItemContainingText("孙八");
		select.findViewById(R.id.select_ok).performClick();
		// Sending is asynchronous. The first toast marks its end.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("已向1位好友发送邀请", ShadowToast.getTextOfLatestToast());
		// The server keeps the invited numbers, digits only, under "invites".
		assertEquals("[\"13900250001\"]", MoreTab.earn("13800025001").getJSONArray("invites").toString());
		// StandIn.sms gives the text sent to a number, and it must name the inviter's number.
		assertTrue(StandIn.sms("13900250001").contains("您的好友13800025001邀请您"));
	}

	@Test
	public void inviteScreen_fetchesItsOwnTextAfterAnAccountChange() throws Exception {
		openFree("13800025004");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		StandIn.waitFor(() -> app.inviteBean != null);
		// After the account switch, the cached inviteBean still belongs to the previous number.
		StandIn.signedIn("13800025005", "secret1");
		InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		// The invite screen is expected to notice the mismatch and refetch, which the wait on
		// currentPhoneNum proves.
		StandIn.waitFor(() -> "13800025005".equals(app.inviteBean.currentPhoneNum));
		assertEquals("邀请好友注册, 送通话分钟 (您已邀请0位好友)", text(invite, R.id.invite_friends_msg_top));
	}

	/** Opened before any number is stored (no one has signed in yet), with no text cached and with another's. */
	@Test
	public void noNumberStored_screenStillOpens() throws Exception {
		// Built without MoreTab, so no number is stored. The screen must still build and show its
		// title.
		HomeFreeActivity free = Robolectric.buildActivity(HomeFreeActivity.class).setup().get();
		assertEquals("免费赚话费", text(free, R.id.my_action_bar_textview_title));
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// A cached bean for a number other than the stored one, the second case the test comment
		// names.
		app.inviteBean = new InviteBean();
		app.inviteBean.currentPhoneNum = "13800025006";
		free = Robolectric.buildActivity(HomeFreeActivity.class).setup().get();
		assertEquals("免费赚话费", text(free, R.id.my_action_bar_textview_title));
		free.findViewById(R.id.earn_money_free_invite).performClick();
		// The click only starts InviteFriendsActivity. Building it from that intent checks that it
		// opens as well.
		Intent next = shadowOf(free).getNextStartedActivity();
		assertEquals(InviteFriendsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(InviteFriendsActivity.class, next).setup().get().findViewById(R.id.my_actionBar).isShown());
	}

	@Test
	public void share_onWeibo_reportsSuccess() throws Exception {
		HomeFreeActivity free = openFree("13800025002");
		free.findViewById(R.id.earn_money_free_share).performClick();
		ShareActivity share = MoreTab.next(free, ShareActivity.class);
		share.findViewById(R.id.sina_part).performClick();
		// The detail is a second ShareActivity, started by the first with the chosen target, whose
		// name appears in the tip.
		ShareActivity detail = MoreTab.next(share, ShareActivity.class);
		assertEquals("分享到: 新浪微博", text(detail, R.id.xz_tip));
		detail.findViewById(R.id.share_btn).performClick();
		// Sharing answers asynchronously, so the wait is on the success text rather than on a
		// toast count.
		StandIn.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followedAccounts_awardTakenOnce() throws Exception {
		HomeFreeActivity free = openFree("13800025003");
		free.findViewById(R.id.earn_money_free_weixin).performClick();
		AttentionActivity attention = MoreTab.next(free, AttentionActivity.class);
		ListView list = (ListView) attention.findViewById(R.id.attention_listView);
		// Two accounts are expected from the server.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		// populateItems lays out the rows so getChildAt returns views.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("阿众通讯 奖励(分钟): 10 时间: 长期有效", ((TextView) row.findViewById(R.id.attention_tv_weixin)).getText()
				+ " " + ((TextView) row.findViewById(R.id.attention_tv_award)).getText() + " "
				+ ((TextView) row.findViewById(R.id.attention_tv_time)).getText());

		row.findViewById(R.id.attention_tv_go).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("领取成功, 获得10分钟通话时长", ShadowToast.getTextOfLatestToast());
		JSONObject earn = MoreTab.earn("13800025003");
		// Both values go in one string, so a failure shows the followed list and the balance
		// together.
		assertEquals("[1] 50", earn.getJSONArray("followed") + " " + earn.getInt("balance"));
		// Laid out again after the claim: the claimed row swaps its go button for the done marker.
		shadowOf(list).populateItems();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.attention_tv_end_go).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.attention_tv_go).getVisibility());

		// opened again, the list tells the taken award from the other
		free.findViewById(R.id.earn_money_free_weixin).performClick();
		// A fresh AttentionActivity reloads from the server, so the claimed state must come from
		// the server record, not the old list.
		ListView again = (ListView) MoreTab.next(free, AttentionActivity.class).findViewById(R.id.attention_listView);
		StandIn.waitFor(() -> again.getAdapter().getCount() == 2);
		shadowOf(again).populateItems();
		assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.attention_tv_end_go).getVisibility());
		assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.attention_tv_go).getVisibility());
	}
}
