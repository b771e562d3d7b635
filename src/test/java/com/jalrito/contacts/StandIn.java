package com.jalrito.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.application.UserManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** Test helper: the backend stand-in's admin calls (stubs/server), and waiting for the app. */
public final class StandIn {

	private StandIn() {
	}

	/** GET http://localhost/standin/{call}; waits for the stand-in to come up. */
	public static JSONObject admin(String call) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/standin/" + call)
						.openConnection();
				// Answers of 400 and up are read from the error stream because getInputStream
				// throws for them, so an error answer is parsed like any other.
				InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return new JSONObject(body.toString("UTF-8"));
			} catch (java.net.ConnectException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/** Creates an account on the stand-in; returns its uid. */
	public static int account(String phone, String password) throws Exception {
		// Phone and password go into the query unencoded, so they must not hold &, = or spaces.
		return admin("account?phone=" + phone + "&password=" + password).getInt("uid");
	}

	/** The last SMS the stand-in sent to this phone. */
	public static String sms(String phone) throws Exception {
		return admin("sms?phone=" + URLEncoder.encode(phone, "UTF-8")).getString("text");
	}

	/** The code of the last SMS the stand-in sent to this phone. */
	public static String smsCode(String phone) throws Exception {
		return admin("sms?phone=" + URLEncoder.encode(phone, "UTF-8")).getString("code");
	}

	/** An account on the stand-in, saved in the app as a log-in saves it; returns the uid. */
	public static int signedIn(String phone, String password) throws Exception {
		int uid = account(phone, password);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setLastUser(phone);
		app.setCurrentPhoneNum(phone);
		app.setLoginStruts(true);
		app.setUserPsssword(password);
		app.setUserUid(uid);
		UserManager.getInstance().setUid(uid);
		return uid;
	}

	/** Runs the main looper until the condition holds (network answers come back on it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass drains the main looper first, so answers posted from network threads are
			// handled before the condition is checked; gives up after 15 s.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}
}
