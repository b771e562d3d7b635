/*
 * Opens ForgetPassword with a phone extra, taps its button and waits for a new toast. For a
 * registered phone the screen finishes, and the code that StandIn recorded as sent by SMS logs in
 * with state 1. For an unknown phone the screen stays open and shows the refusal toast.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.net.Loginrequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4: forgot password, a new one comes by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private static ForgetPassword ask(String phone) throws Exception {
		ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class,
				new Intent().putExtra("phone", phone)).setup().get();
		// Counting toasts before the click lets the wait notice a new toast even when earlier ones
		// were already shown.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.forget).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return screen;
	}

	@Test
	public void newPasswordComesBySms_unknownPhoneIsRefused() throws Exception {
		StandIn.account("13800004001", "secret1");
		ForgetPassword screen = ask("13800004001");
		assertEquals("短信已发送，请稍候...", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The password sent by SMS is accepted: desjiami's JSON answer carries state 1.
		String state = new JSONObject(new Loginrequest().desjiami(screen, "13800004001",
				StandIn.smsCode("13800004001"), "", "1.0", 1)).getString("state");
		assertEquals("1", state);

		screen = ask("13800004002");
		assertEquals("手机号码不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
