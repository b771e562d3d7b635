/*
 * Checks the contact picker in the invite mode that InviteFriendsActivity requests. Two local
 * contacts are set up: one without an account and one whose number is already registered. Picking
 * each and confirming must give the sent-invite toast or the already-registered toast. The same
 * picker intent is reused, so each invite call builds a fresh picker activity.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The picker's invite mode, from InviteFriendsActivity: the server sends each picked friend an invite SMS. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsToSendActivityTest {

	/**
	 * Builds a picker from the given intent and waits for both contacts to load. It then clicks
	 * the row at position, confirms, and waits until the latest toast equals the expected text.
	 */
	private static void invite(Intent pick, int position, String toast) throws Exception {
		SelectContactsToSendActivity select = Robolectric
				.buildActivity(SelectContactsToSendActivity.class, pick).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, position, position);
		select.findViewById(R.id.select_ok).performClick();
		StandIn.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void invitesPickedFriends() throws Exception {
		StandIn.signedIn("13800007101", "secret1");
		StandIn.account("13900007102", "secret2");
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		contacts.addContact("王五", "WANG 王 WU 五", "13700007103");
		contacts.addContact("赵六", "ZHAO 赵 LIU 六", "13900007102");
		InviteFriendsActivity inviteScreen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		inviteScreen.findViewById(R.id.invite_friends_btn_invite).performClick();
		Intent pick = shadowOf(inviteScreen).getNextStartedActivity();
		// The intent must carry intent_type 1; the 0 passed as default is what an absent extra
		// would read as.
		assertEquals(1, pick.getIntExtra("intent_type", 0));

		invite(pick, 0, "已向1位好友发送邀请");
		// The invite SMS to the picked contact must contain the signed-in user's own number.
		assertTrue(StandIn.sms("13700007103").contains("13800007101"));
		invite(pick, 1, "该好友已经注册");
	}
}
