/*
 * Drives the password-change screen in Robolectric and judges each attempt by its toast and, after
 * a success, by signing in with Loginrequest.desjiami. change builds a fresh screen for every
 * attempt, fills the old, new and repeated fields, taps the button and waits for a new toast.
 * loginState reuses the screen that change left in the field as its context.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.net.Loginrequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5: change the password. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdatePasswordTest {

	/**
	 * Set by each change call and read by loginState, so loginState needs change to have run
	 * first.
	 */
	private HomeUpdatePassword screen;

	private void change(String old, String xin, String again) throws Exception {
		screen = Robolectric.buildActivity(HomeUpdatePassword.class).setup().get();
		((EditText) screen.findViewById(R.id.old_password)).setText(old);
		((EditText) screen.findViewById(R.id.xin_password)).setText(xin);
		((EditText) screen.findViewById(R.id.res_xin_password)).setText(again);
		// Counting toasts before the tap lets the wait notice this attempt's toast even when its
		// text equals the previous one.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.login).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/**
	 * Returns the state field of the sign-in reply; the assertions take 1 as accepted and 0 as
	 * refused.
	 */
	private int loginState(String password) throws Exception {
		return new JSONObject(new Loginrequest().desjiami(screen, "13800005001", password, "",
				"1.0", 1)).getInt("state");
	}

	@Test
	public void newPasswordLogsIn_oldNoLonger_refusalsShown() throws Exception {
		StandIn.signedIn("13800005001", "secret1");
		change("secret1", "secret9", "secret8");
		assertEquals("俩次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		change("wrong-one", "secret9", "secret9");
		assertEquals("您输入的原始密码错误", ShadowToast.getTextOfLatestToast());
		change("secret1", "123", "123");
		assertEquals("新密码格式错误", ShadowToast.getTextOfLatestToast());

		// The refusals come first because after this success secret1 is no longer the old
		// password.
		change("secret1", "secret9", "secret9");
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(1, loginState("secret9"));
		assertEquals(0, loginState("secret1"));
	}

	@Test
	public void newPasswordWithAmpersandLogsIn() throws Exception {
		StandIn.signedIn("13800005002", "secret1");
		change("secret1", "new&pass1", "new&pass1");
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new JSONObject(new Loginrequest().desjiami(screen, "13800005002", "new&pass1", "",
				"1.0", 1)).getInt("state"));
	}
}
