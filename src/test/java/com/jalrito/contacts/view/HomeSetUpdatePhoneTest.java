/*
 * Takes the change-phone screen through three requests: a code for an already registered number is
 * refused, a wrong code is refused, and the right code moves the account and sends the user to
 * login. click records the toast count before pressing and continues once a newer toast is shown,
 * so each assertion reads the toast that its own press produced. After the move, a second
 * MyApplication on the same base context restores the new number, logged out. Loginrequest then
 * accepts the password only under the new number.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.Loginrequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J6: move the account to a new phone number, then log in again under it. */
@RunWith(RobolectricTestRunner.class)
public class HomeSetUpdatePhoneTest {

	private HomeSetUpdatePhone screen;

	private void click(int id) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		// toasts is captured before the click, so a toast left over from an earlier press cannot
		// end the wait.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void codeToNewPhoneMovesAccount_wrongCodeAndUsedPhoneRefused() throws Exception {
		StandIn.signedIn("13800006001", "secret1");
		StandIn.account("13800006003", "secret3");
		screen = Robolectric.buildActivity(HomeSetUpdatePhone.class).setup().get();
		EditText newPhone = (EditText) screen.findViewById(R.id.new_phonenum);
		newPhone.setText("13800006003");
		click(R.id.misspass);
		assertEquals("手机号码已经注册", ShadowToast.getTextOfLatestToast());

		newPhone.setText("13800006002");
		click(R.id.misspass);
		assertEquals("验证码请求成功,请稍候!", ShadowToast.getTextOfLatestToast());
		String code = StandIn.smsCode("13800006002");
		EditText codeField = (EditText) screen.findViewById(R.id.edit_code);
		// The wrong code is chosen to differ from the real one, whichever value that is.
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		click(R.id.login);
		assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());

		codeField.setText(code);
		click(R.id.login);
		assertEquals("更换手机成功", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeLogin.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		MyApplication app = (MyApplication) screen.getApplication();
		assertEquals("13800006002", app.getCurrentPhoneNum());
		assertFalse(app.isLogin());
		// the next start restores the new number, logged out (MyApplication.onCreate)
		MyApplication next = new MyApplication();
		// attachBaseContext is protected, so it is called by reflection to give the new
		// application the running one's base context, and with it the saved user state.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		next.getLastUser();
		next.getUserInfo();
		assertEquals("13800006002", next.getCurrentPhoneNum());
		assertFalse(next.isLogin());
		// With the same password, the state is 1 under the new number and 0 under the old one.
		assertEquals(1, new JSONObject(new Loginrequest().desjiami(app, "13800006002", "secret1",
				"", "1.0", 1)).getInt("state"));
		assertEquals(0, new JSONObject(new Loginrequest().desjiami(app, "13800006001", "secret1",
				"", "1.0", 1)).getInt("state"));
	}
}
