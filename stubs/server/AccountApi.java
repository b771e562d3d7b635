/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * AccountApi: the account endpoints of public.php (register, login, forgotten password, password
 * change, phone change) and pocket.php action=log. One method per (script, action); the routes are
 * in the BackendStandIn constructor.
 *
 * SMS texts carry "阿众" and put the code right after their last "为", followed by more text:
 * that is what the app's SMS auto-fill reads (RegistNewAcitivity, HomeLogin).
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {
	/** Forgotten-password requests allowed per phone and day; the next one answers 502. */
	static final int FIND_PER_DAY = 5;

	private final Store store;

	AccountApi(Store store) {
		this.store = store;
	}

	private static long ttlMinutes() {
		return Math.max(1, Store.CODE_TTL_MS / 60000);
	}

	/** public.php action=registert, arg1=phone: sends a registration code by SMS. state 1 | 101 bad phone | 400 registered. */
	Object registerCode(Req r) {
		String phone = r.arg(1);
		if (!Store.validPhone(phone)) return Reply.state(101, "手机号码格式不正确");
		if (store.account(phone) != null) return Reply.state(400, "该手机号码已经注册过!");
		String code = store.newCode("register", phone, null);
		store.sendSms(phone, "【阿众通讯】您的注册验证码为" + code + "，" + ttlMinutes() + "分钟内有效，请勿泄露。");
		return Reply.state(1, "验证码已发送，请注意查收短信");
	}

	/**
	 * public.php action=registers, arg1=phone, arg2=code, arg3=password: creates the account.
	 * state 1 {regid, uid} | 101 bad phone | 102 wrong code | 103 no live code | 104 bad password | 400 registered.
	 */
	Object register(Req r) {
		String phone = r.arg(1), code = r.arg(2), password = r.arg(3);
		if (!Store.validPhone(phone)) return Reply.state(101, "手机号码格式不正确");
		if (store.account(phone) != null) return Reply.state(400, "该手机号码已经注册过!");
		if (!Store.validPassword(password)) return Reply.state(104, "密码需为6-16位字符");
		switch (store.takeCode("register", phone, code, null)) {
		case NONE:
			return Reply.state(103, "验证码已失效，请重新获取");
		case WRONG:
			return Reply.state(102, "验证码错误");
		default:
			break;
		}
		Store.Account a = store.createAccount(phone, password);
		BackendStandIn.log("[account] registered " + phone + " uid " + a.uid);
		Map<String, Object> m = Reply.state(1, "注册成功！您是第" + a.regid + "位用户");
		m.put("regid", a.regid);
		m.put("uid", a.uid);
		return m;
	}

	/**
	 * public.php action=register, arg1=phone (the old one-step registration): creates the account
	 * with a 6-digit password sent by SMS. state 1 {regid, uid} | 101 bad phone | 400 registered.
	 */
	Object registerBySms(Req r) {
		String phone = r.arg(1);
		if (!Store.validPhone(phone)) return Reply.state(101, "手机号码格式不正确");
		if (store.account(phone) != null) return Reply.state(400, "该手机号码已经注册过!");
		String password = store.sixDigits();
		Store.Account a = store.createAccount(phone, password);
		store.sendSms(phone, "【阿众通讯】您的登录密码为" + password + "，请登录后尽快修改。");
		Map<String, Object> m = Reply.state(1, "注册成功！您是第" + a.regid + "位用户");
		m.put("regid", a.regid);
		m.put("uid", a.uid);
		return m;
	}

	/**
	 * public.php action=login, arg1=phone, arg2=password (arg3..5 imei, version, ptype are ignored).
	 * state 1 {userinfo} | 0 unknown phone or wrong password | 101 enterprise account.
	 */
	Object login(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null) return Reply.state(0, "该手机号码尚未注册");
		if (!Store.passwordMatches(a, r.arg(2))) return Reply.state(0, "密码错误");
		if (a.enterprise) return Reply.state(101, "该账号为企业账号,请更换个人账号登录!");
		Map<String, Object> m = Reply.state(1, "登录成功");
		m.put("userinfo", Reply.obj("uid", a.uid, "phone", a.phone, "password", a.passwordMd5,
				"islog", a.islog, "name", a.name));
		return m;
	}

	/**
	 * public.php action=find, arg1=phone: sets a new 6-digit password and sends it by SMS.
	 * state 200 | 101 bad phone | 400 unknown phone | 502 too many today.
	 */
	Object findPassword(Req r) {
		String phone = r.arg(1);
		if (!Store.validPhone(phone)) return Reply.state(101, "手机号码无效");
		Store.Account a = store.account(phone);
		if (a == null) return Reply.state(400, "手机号码不存在");
		if (store.countToday("find", phone) > FIND_PER_DAY)
			return Reply.state(502, "您今天忘记密码操作过于频繁,请改天再尝试!");
		String password = store.sixDigits();
		a.passwordMd5 = Store.md5(password);
		store.sendSms(phone, "【阿众通讯】您的新登录密码为" + password + "，请登录后尽快修改。");
		return Reply.state(200, "新密码已通过短信发送，请注意查收");
	}

	/**
	 * public.php action=reset, arg1=phone, arg2=old password, arg3=new password, uid (optional):
	 * state 200 | 102 wrong old password | 101 bad new password | 400 unknown phone | 103 uid is not that phone's.
	 */
	Object resetPassword(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null) return Reply.state(400, "手机号码不存在");
		int uid = r.integer("uid", 0);
		if (uid > 0 && uid != a.uid) return Reply.state(103, "账号信息不符");
		if (!Store.passwordMatches(a, r.arg(2))) return Reply.state(102, "您输入的原始密码错误");
		if (!Store.validPassword(r.arg(3))) return Reply.state(101, "新密码格式错误");
		a.passwordMd5 = Store.md5(r.arg(3));
		return Reply.state(200, "重置密码成功");
	}

	/**
	 * The checks shared by migratet and migrates; null when they pass. States, as HomeSetUpdatePhone
	 * shows them: 101 new phone format, 102 new phone = old phone, 104 old phone unknown,
	 * 105 new phone already registered, 106 uid is not the old phone's account.
	 */
	private Map<String, Object> migrateCheck(Store.Account a, int uid, String newPhone) {
		if (!Store.validPhone(newPhone)) return Reply.state(101, "手机格式错误");
		if (a == null) return Reply.state(104, "手机号码不存在");
		if (uid > 0 && uid != a.uid) return Reply.state(106, "原始手机号码无效");
		if (newPhone.equals(a.phone)) return Reply.state(102, "新手机号码无效");
		if (store.account(newPhone) != null) return Reply.state(105, "手机号码已经注册");
		return null;
	}

	/** public.php action=migratet, arg1=old phone, arg2=new phone, uid: sends a code to the new phone. state 200 | 101..106. */
	Object migrateCode(Req r) {
		Store.Account a = store.account(r.arg(1));
		String newPhone = r.arg(2);
		Map<String, Object> error = migrateCheck(a, r.integer("uid", 0), newPhone);
		if (error != null) return error;
		String code = store.newCode("migrate", newPhone, String.valueOf(a.uid));
		store.sendSms(newPhone, "【阿众通讯】您正在更换账号绑定的手机号，验证码为" + code + "，" + ttlMinutes() + "分钟内有效。");
		return Reply.state(200, "验证码已发送");
	}

	/** public.php action=migrates, arg1=old phone, arg2=code, arg3=new phone, uid: moves the account. state 200 | 101..106 | 107 bad code. */
	Object migrate(Req r) {
		Store.Account a = store.account(r.arg(1));
		String newPhone = r.arg(3);
		Map<String, Object> error = migrateCheck(a, r.integer("uid", 0), newPhone);
		if (error != null) return error;
		if (store.takeCode("migrate", newPhone, r.arg(2), String.valueOf(a.uid)) != Store.Check.OK)
			return Reply.state(107, "验证码无效");
		String old = a.phone;
		store.changePhone(a, newPhone);
		BackendStandIn.log("[account] uid " + a.uid + " moved from " + old + " to " + newPhone);
		return Reply.state(200, "更换手机成功");
	}

	/** pocket.php action=log, phone, msg: keeps the client's log line. state 1. */
	Object clientLog(Req r) {
		store.logs.add(new Store.LogLine(r.get("phone"), r.get("msg")));
		BackendStandIn.log("[client log] " + r.get("phone") + ": " + r.get("msg"));
		return Reply.state(1, "ok");
	}

	// ---- admin surface (/standin/...), for tests and the start command ----

	/** /standin/account?phone=&password=&enterprise=0|1&islog=0|1&name=: creates the account, or updates the given fields. */
	Object adminAccount(Req r) {
		String phone = r.get("phone");
		if (phone.isEmpty()) return Reply.json(400, Reply.state(0, "phone is required"), false);
		Store.Account a = store.account(phone);
		if (a == null) {
			if (r.get("password").isEmpty()) return Reply.json(400, Reply.state(0, "password is required"), false);
			a = store.createAccount(phone, r.get("password"));
		} else if (!r.get("password").isEmpty()) {
			a.passwordMd5 = Store.md5(r.get("password"));
		}
		if (!r.get("enterprise").isEmpty()) a.enterprise = "1".equals(r.get("enterprise"));
		if (!r.get("islog").isEmpty()) a.islog = r.integer("islog", 0);
		if (r.params.containsKey("name")) a.name = r.get("name");
		return Reply.json(200, Reply.obj("state", 1, "uid", a.uid, "regid", a.regid, "phone", a.phone,
				"enterprise", a.enterprise ? 1 : 0, "islog", a.islog, "name", a.name), false);
	}

	/** /standin/sms?phone=: the last SMS sent to the phone, and the 6 characters after its last "为". */
	Object adminSms(Req r) {
		Store.Sms s = store.lastSms(r.get("phone"));
		if (s == null) return Reply.json(404, Reply.state(0, "no sms for " + r.get("phone")), false);
		int i = s.text.lastIndexOf('为');
		String code = i >= 0 && i + 7 <= s.text.length() ? s.text.substring(i + 1, i + 7) : "";
		return Reply.json(200, Reply.obj("state", 1, "phone", s.phone, "text", s.text, "code", code, "time", s.time), false);
	}

	/** /standin/log?phone=: the pocket.php log lines (all, or one phone's). */
	Object adminLog(Req r) {
		List<Object> lines = new ArrayList<>();
		for (Store.LogLine l : store.logs)
			if (r.get("phone").isEmpty() || r.get("phone").equals(l.phone))
				lines.add(Reply.obj("phone", l.phone, "msg", l.msg, "time", l.time));
		return Reply.json(200, Reply.obj("state", 1, "lines", lines), false);
	}
}
