/*
 * Drives registration end to end. Entering a number and pressing the register button shows a toast
 * and a dialog. The dialog's button starts the login screen with that number already filled in,
 * and the password from StandIn.smsCode logs in to the tab host. Each screen is built from the
 * intent the previous one started, so the number reaches the login screen through that intent
 * rather than being typed again.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3, the old screen: the stand-in makes the account and sends its password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class HomeRegistAcitivityTest {

	@Test
	public void registerThenLogInWithTheSmsPassword() throws Exception {
		HomeRegistAcitivity screen = Robolectric.buildActivity(HomeRegistAcitivity.class).setup().get();
		((EditText) screen.findViewById(R.id.regist_id)).setText("13800003001");
		screen.findViewById(R.id.check_regist).performClick();
		// The toast text is read only after at least one toast has been shown, because the
		// register click reports its outcome through it.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("请求成功!请使用短信密码登录", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The pattern only needs a run of digits at that point, so the check holds however many
		// users the account store already has.
		assertTrue(((TextView) dialog.findViewById(R.id.sign_in_dialog_msg_top)).getText()
				.toString().matches("您是\\d+个用户!"));
		dialog.findViewById(R.id.sign_in_dialog_btn).performClick();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeLogin.class.getName(), login.getComponent().getClassName());

		// Built from the started intent, so the number shown in the login field below can only
		// have come from that intent.
		HomeLogin loginScreen = Robolectric.buildActivity(HomeLogin.class, login).setup().get();
		assertEquals("13800003001",
				((EditText) loginScreen.findViewById(R.id.shuru_number)).getText().toString());
		((EditText) loginScreen.findViewById(R.id.shuru_pass)).setText(StandIn.smsCode("13800003001"));
		loginScreen.findViewById(R.id.login).performClick();
		// peek, not get, leaves the intent queued, so the assertion below can still consume it
		// with getNextStartedActivity.
		StandIn.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
		assertEquals(HomeTabHostAcitivity.class.getName(),
				shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
	}
}
