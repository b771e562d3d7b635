/*
 * Exercises HomeLogin against an account registered with StandIn.account: one good login and three
 * refusals, each checked by its toast. logIn builds a fresh activity every time and keeps it in
 * login, so later asserts read the most recent screen. Success is checked in three places: the
 * started HomeTabHostAcitivity, the MyApplication login state and the UserManager singleton.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.application.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2: log in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {

	private HomeLogin login;

	private void logIn(String phone, String password) {
		login = Robolectric.buildActivity(HomeLogin.class).setup().get();
		((EditText) login.findViewById(R.id.shuru_number)).setText(phone);
		((EditText) login.findViewById(R.id.shuru_pass)).setText(password);
		// The login request answers asynchronously, so callers wait on its visible result.
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void logInSavesUserAndOpensMainScreen_nextStartGoesStraightOn() throws Exception {
		int uid = StandIn.account("13800001001", "secret1");
		logIn("13800001001", "secret1");
		// peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
		StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeTabHostAcitivity.class.getName(), main.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		MyApplication app = (MyApplication) login.getApplication();
		assertTrue(app.isLogin());
		assertEquals("13800001001", app.getCurrentPhoneNum());
		assertEquals(uid, app.getUserUid());
		// The uid StandIn.account returned must be held in both the application and UserManager.
		assertEquals(uid, UserManager.getInstance().getUid());

		// finishing in onCreate, it is never resumed
		HomeLogin again = Robolectric.buildActivity(HomeLogin.class).create().get();
		assertEquals(HomeTabHostAcitivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusals_reachTheUserAsTheCodeShowsThem() throws Exception {
		StandIn.account("13800001002", "secret2");
		// An empty password is refused at once, without waiting on any request.
		logIn("13800001002", "");
		assertEquals("手机号和密码都需要填写", ShadowToast.getTextOfLatestToast());

		// Five digits fail the phone-number format check, again with no wait needed.
		logIn("12345", "secret2");
		assertEquals("您输入的电话号码格式不正确", ShadowToast.getTextOfLatestToast());

		logIn("13800001002", "wrong-one");
		// Only the wrong password needs the server's answer, so the test waits for the third toast
		// in total.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// After that refusal the password field is cleared, no screen starts and the application
		// stays logged out.
		assertEquals("", ((EditText) login.findViewById(R.id.shuru_pass)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(((MyApplication) login.getApplication()).isLogin());
	}
}
