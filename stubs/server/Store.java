/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * Store: the server's state, in memory for as long as it runs. The dispatcher calls handlers one
 * at a time under the store's lock, so nothing here synchronizes by itself.
 * It is also the SMS gateway stand-in: every SMS is kept per phone and printed to the log.
 */
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
	static final class Account {
		int uid;
		/** The user's ordinal ("您是第N位用户"); the same number as uid. */
		int regid;
		String phone;
		/** Stored form of the password: MD5, lowercase hex. */
		String passwordMd5;
		String name = "";
		boolean enterprise;
		/** userinfo.islog: 1 asks the app to send its "login OK" log line (pocket.php action=log). */
		int islog;
		long created = System.currentTimeMillis();
		/** Balance in fen (pocket.totalblc): calls spend it, sign-in rewards and redeemed cards add to it. */
		int balance;
	}

	static final class Sms {
		final String phone, text;
		final long time = System.currentTimeMillis();

		Sms(String phone, String text) {
			this.phone = phone;
			this.text = text;
		}
	}

	/** A code sent by SMS, for one purpose and phone; "bound" ties it to other data (e.g. the account). */
	static final class Code {
		final String code, bound;
		final long expires;
		int wrongTries;

		Code(String code, String bound, long expires) {
			this.code = code;
			this.bound = bound;
			this.expires = expires;
		}
	}

	static final class LogLine {
		final String phone, msg;
		final long time = System.currentTimeMillis();

		LogLine(String phone, String msg) {
			this.phone = phone;
			this.msg = msg;
		}
	}

	/** How long an SMS code stays valid (-Dstandin.code.ttl=seconds, default 600). */
	static final long CODE_TTL_MS = Long.getLong("standin.code.ttl", 600) * 1000;
	static final int MAX_WRONG_TRIES = 5;
	/** The call tariff in fen per started minute (chargetype.feeperminute); pocket.long = balance / this. */
	static final int FEE_PER_MINUTE = 5;

	final SecureRandom random = new SecureRandom();
	final Map<String, Account> byPhone = new HashMap<>();
	final Map<Integer, Account> byUid = new HashMap<>();
	final List<Sms> outbox = new ArrayList<>();
	final Map<String, Code> codes = new HashMap<>();
	final List<LogLine> logs = new ArrayList<>();
	/** Per-day counters, key "what:phone:date" (e.g. forgot-password requests). */
	final Map<String, Integer> daily = new HashMap<>();
	int accountsCreated;

	void reset() {
		byPhone.clear();
		byUid.clear();
		outbox.clear();
		codes.clear();
		logs.clear();
		daily.clear();
		accountsCreated = 0;
	}

	// ---- accounts ----

	Account account(String phone) {
		return byPhone.get(phone);
	}

	Account accountByUid(int uid) {
		return byUid.get(uid);
	}

	Account createAccount(String phone, String password) {
		Account a = new Account();
		a.uid = a.regid = ++accountsCreated;
		a.phone = phone;
		a.passwordMd5 = md5(password);
		byPhone.put(phone, a);
		byUid.put(a.uid, a);
		return a;
	}

	void changePhone(Account a, String newPhone) {
		byPhone.remove(a.phone);
		a.phone = newPhone;
		byPhone.put(newPhone, a);
	}

	static boolean passwordMatches(Account a, String password) {
		return a.passwordMd5.equals(md5(password));
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 11-digit mainland mobile number, as the app checks it (StringUtil.isValidPhone). */
	static boolean validPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** Passwords the server accepts when a user chooses one: 6 to 16 characters, no spaces. */
	static boolean validPassword(String pw) {
		return pw != null && pw.matches("\\S{6,16}");
	}

	String sixDigits() {
		return String.format("%06d", random.nextInt(1_000_000));
	}

	// ---- SMS gateway stand-in and codes ----

	void sendSms(String phone, String text) {
		outbox.add(new Sms(phone, text));
		BackendStandIn.log("[sms] to " + phone + ": " + text);
	}

	Sms lastSms(String phone) {
		for (int i = outbox.size() - 1; i >= 0; i--)
			if (outbox.get(i).phone.equals(phone)) return outbox.get(i);
		return null;
	}

	/** A new 6-digit code for (purpose, phone); it replaces any earlier one. */
	String newCode(String purpose, String phone, String bound) {
		String code = sixDigits();
		codes.put(purpose + ":" + phone, new Code(code, bound, System.currentTimeMillis() + CODE_TTL_MS));
		return code;
	}

	enum Check { OK, NONE, WRONG }

	/**
	 * Checks a code: NONE when no live code was sent (never, expired, used, or too many wrong tries),
	 * WRONG when it differs or is bound to something else. An OK code is used up.
	 */
	Check takeCode(String purpose, String phone, String code, String bound) {
		String key = purpose + ":" + phone;
		Code c = codes.get(key);
		if (c == null || c.expires < System.currentTimeMillis()) {
			codes.remove(key);
			return Check.NONE;
		}
		if (!c.code.equals(code) || (c.bound != null && !c.bound.equals(bound))) {
			if (++c.wrongTries >= MAX_WRONG_TRIES) codes.remove(key);
			return Check.WRONG;
		}
		codes.remove(key);
		return Check.OK;
	}

	/** Counts one more event today for (what, phone) and returns the count. */
	int countToday(String what, String phone) {
		return daily.merge(what + ":" + phone + ":" + LocalDate.now(), 1, Integer::sum);
	}
}
