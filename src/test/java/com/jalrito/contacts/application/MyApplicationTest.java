/*
 * Checks what MyApplication.onCreate restores from storage. restart makes a fresh instance and
 * attaches it to the live application's base context, so it reads the same storage. It then calls
 * onCreate, which does the restoring. Each test sets values on the live application and reads them
 * back from a restarted one.
 */
package com.jalrito.contacts.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The saved user that MyApplication.onCreate restores at the next start. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/** A new process: a fresh MyApplication on the same storage. */
	private static MyApplication restart() {
		// A new object, not the running one, so nothing can come from fields already set in
		// memory.
		MyApplication app = new MyApplication();
		// attach is a hidden framework method, so it is called through reflection; it gives the
		// instance the context it reads storage with.
		ReflectionHelpers.callInstanceMethod(app, "attach", ClassParameter.from(Context.class,
				RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}

	@Test
	public void loggedInUserIsRestored_loggedOutUserOnlyKeepsNumber() {
		// Nothing saved yet, so no phone number comes back.
		assertNull(restart().getCurrentPhoneNum());

		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setLastUser("13800138000");
		app.setCurrentPhoneNum("13800138000");
		app.setLoginStruts(true);
		app.setCurrentPass("secret");
		app.setUserPsssword("secret");
		app.setIsLog("1");
		app.setUserUid(7);
		app.setCurrentUserName("张三");

		MyApplication next = restart();
		assertEquals("13800138000", next.getCurrentPhoneNum());
		assertTrue(next.isLogin());
		assertEquals("secret", next.getUserPsssword());
		assertEquals(7, next.getUserUid());
		assertEquals("张三", next.getCurrentUserName());

		// With login switched off, only the number survives a restart; the password comes back
		// null.
		app.setLoginStruts(false);
		MyApplication out = restart();
		assertEquals("13800138000", out.getCurrentPhoneNum());
		assertFalse(out.isLogin());
		assertNull(out.getUserPsssword());
	}

	@Test
	public void phoneModelIsRestoredWithTheUser() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setLastUser("13800138002");
		app.setCurrentPhoneNum("13800138002");
		app.setLoginStruts(true);
		app.setCurrentPass("secret");
		app.setUserPsssword("secret");
		app.setIsLog("1");
		app.setPhone_Mpdel("MI 2");
		// Clearing the static field first means the later assertion can only pass if onCreate
		// reads the model back from storage.
		ReflectionHelpers.setStaticField(MyApplication.class, "phone_Mpdel", null);

		restart();
		assertEquals("MI 2", MyApplication.getPhone_Model());
	}
}
