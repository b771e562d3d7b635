/*
 * Drives the registration screen under Robolectric: each test opens the activity for a phone
 * number, asks for an SMS code, fills the code and both password fields and clicks register. It
 * then checks the latest toast, the activity started next and the application's login state. The
 * helpers wait for a new toast after each click, so every asynchronous answer has arrived before
 * the asserts run. The helpers need the order open, then askCode, then register; the first refusal
 * case skips askCode on purpose.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.application.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3: register with the SMS code the stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class RegistNewAcitivityTest {

	/**
	 * Activity under test; each call to open replaces it, so the helpers always act on the most
	 * recently opened screen.
	 */
	private RegistNewAcitivity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Passes the phone as an intent extra and also types it into the phone field, because the
	 * get-code and register clicks read the field.
	 */
	private void open(String phone) {
		screen = Robolectric.buildActivity(RegistNewAcitivity.class,
				new Intent().putExtra("phone", phone)).setup().get();
		type(R.id.regist_new_et_phone, phone);
	}

	private void askCode() throws Exception {
		// Counting toasts before the click lets the wait end on the first new toast, whatever its
		// text, so a refusal also ends the wait.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.regist_new_btn_get_smscode).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private void register(String code, String password) throws Exception {
		// Both password fields get the same text, so the mismatch prompt cannot be the toast this
		// helper waits for.
		type(R.id.regist_new_et_smscode, code);
		type(R.id.regist_new_et_password, password);
		type(R.id.regist_new_et_password_again, password);
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.regist_new_btn_regist).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void registerWithSmsCode_opensMainScreenAsNewUser() throws Exception {
		open("13800002001");
		askCode();
		// The SMS sent to this number must contain the given text before its code is used.
		assertTrue(StandIn.sms("13800002001").contains("阿众"));
		register(StandIn.smsCode("13800002001"), "secret1");
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeTabHostAcitivity.class.getName(), main.getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().matches("注册成功！您是第\\d+位用户"));
		MyApplication app = (MyApplication) screen.getApplication();
		assertTrue(app.isLogin());
		assertEquals("13800002001", app.getCurrentPhoneNum());
		// Logs in afresh with the new password; the uid in the reply's userinfo must equal the uid
		// the app stored at registration, and UserManager must hold the same uid.
		JSONObject login = new JSONObject(new com.jalrito.contacts.net.Loginrequest()
				.desjiami(app, "13800002001", "secret1", "", "1.0", 1));
		assertEquals(app.getUserUid(), login.getJSONObject("userinfo").getInt("uid"));
		assertEquals(app.getUserUid(), UserManager.getInstance().getUid());
	}

	@Test
	public void passwordWithAmpersand_registersAndLogsIn() throws Exception {
		open("13800002005");
		askCode();
		// The ampersand must pass through both the register and login requests intact, so the same
		// password logs in to the same uid.
		register(StandIn.smsCode("13800002005"), "pass&word");
		assertTrue(ShadowToast.getTextOfLatestToast().matches("注册成功！您是第\\d+位用户"));
		MyApplication app = (MyApplication) screen.getApplication();
		JSONObject login = new JSONObject(new com.jalrito.contacts.net.Loginrequest()
				.desjiami(app, "13800002005", "pass&word", "", "1.0", 1));
		assertEquals(app.getUserUid(), login.getJSONObject("userinfo").getInt("uid"));
	}

	@Test
	public void refusals_wrongCodeUsedPhoneBadInput() throws Exception {
		open("13800002002");
		// With no code requested yet, registering must be refused with the first prompt; a code
		// that differs from the one sent gets the second prompt, and neither logs in.
		register("123456", "secret2");
		assertEquals("验证码已失效，请重新获取", ShadowToast.getTextOfLatestToast());
		askCode();
		String code = StandIn.smsCode("13800002002");
		// Always picks a code unequal to the sent one: 000000, or 111111 when 000000 happens to be
		// the sent code.
		register(code.equals("000000") ? "111111" : "000000", "secret2");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(((MyApplication) screen.getApplication()).isLogin());

		// The account exists before the screen opens, so the refusal comes at the get-code step,
		// before any code is sent.
		StandIn.account("13800002003", "secret3");
		open("13800002003");
		askCode();
		assertEquals("该手机号码已经注册过!", ShadowToast.getTextOfLatestToast());

		// Seven digits is too short; the assert follows the click with no wait, so this prompt
		// must be shown on the click itself.
		type(R.id.regist_new_et_phone, "1380000");
		screen.findViewById(R.id.regist_new_btn_get_smscode).performClick();
		assertEquals("请输入11位有效国内手机号！", ShadowToast.getTextOfLatestToast());
		type(R.id.regist_new_et_phone, "13800002004");
		type(R.id.regist_new_et_smscode, "123456");
		type(R.id.regist_new_et_password, "secret4");
		// Differing passwords are refused on the click, again with no wait.
		type(R.id.regist_new_et_password_again, "secret5");
		screen.findViewById(R.id.regist_new_btn_regist).performClick();
		assertEquals("您两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
	}
}
