/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * EarnApi: the "earn" area. The business card (personal.php usercard, userinfo, upload and the
 * photo it serves), the invite text and invite SMS (pocket.php invite, invitemsg), the daily
 * sign-in (pocket.php checkin) and the followed official accounts (mp_attention.php s, i).
 * Rewards are minutes: they go to the account's balance, in fen at Store.FEE_PER_MINUTE, which
 * calls spend. Official accounts cannot be checked for a real follow: the stand-in takes the claim.
 */
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class EarnApi {
	/** Sign-in reward: one minute per day of the run of days signed in a row, at most this. */
	static final int MAX_CHECKIN_MINUTES = 4;
	/** Invite reward tiers (minutes per friend): friends 1-5, 6-10, 11 and after. */
	static final int[] INVITE_MINUTES = { 10, 15, 20 };

	/** The card of one user (personal.php usercard); gender 0 female, 1 male, -1 not given. */
	static final class Card {
		String username = "", birthday = "", company = "", school = "", profession = "";
		int gender = -1;
		byte[] photo;
		String photoType;
		/** Counts the uploads, so that a new photo gets a new URL. */
		int photoVersion;
	}

	/** The sign-in record of one user: the last day signed and the run of days up to it. */
	static final class Checkin {
		LocalDate last;
		int days;
	}

	/** One official account to follow (seed list). */
	static final class Official {
		final int compid, award;
		final String weixin, time;

		Official(int compid, String weixin, int award, String time) {
			this.compid = compid;
			this.weixin = weixin;
			this.award = award;
			this.time = time;
		}
	}

	static final List<Official> OFFICIALS = List.of(
			new Official(1, "阿众通讯", 10, "长期有效"),
			new Official(2, "阿众生活", 5, "每天 09:00-21:00"));

	private final Store store;
	/** Per account; an account dropped by the admin reset takes its data with it. */
	private final Map<Store.Account, Card> cards = new WeakHashMap<>();
	private final Map<Store.Account, Checkin> checkins = new WeakHashMap<>();
	/** Numbers each user invited by SMS, in order. */
	private final Map<Store.Account, Set<String>> invites = new WeakHashMap<>();
	/** compids whose award each user has taken. */
	private final Map<Store.Account, Set<Integer>> followed = new WeakHashMap<>();

	EarnApi(Store store) {
		this.store = store;
	}

	private Card card(Store.Account a) {
		return cards.computeIfAbsent(a, k -> {
			Card c = new Card();
			c.username = a.name;
			return c;
		});
	}

	private void reward(Store.Account a, int minutes, String why) {
		a.balance += minutes * Store.FEE_PER_MINUTE;
		BackendStandIn.log("[earn] " + a.phone + " +" + minutes + " min (" + why + "), balance " + a.balance + " fen");
	}

	// ---- personal.php: the business card ----

	/** personal.php action=usercard, arg1=phone, uid: state 1 {usercard{username, gender, birthday, company, school, profession, photo}} | 0. */
	Object userCard(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null || a.uid != r.integer("uid", a.uid)) return Reply.state(0, "用户信息有误");
		Card c = card(a);
		Map<String, Object> m = Reply.state(1, "ok");
		m.put("usercard", Reply.obj("username", c.username, "gender", c.gender, "birthday", c.birthday,
				"company", c.company, "school", c.school, "profession", c.profession,
				"photo", c.photo == null ? null : photoUrl(a, c)));
		return m;
	}

	private static String photoUrl(Store.Account a, Card c) {
		return "http://www.server.example/interface/personal.php?action=photo&uid=" + a.uid + "&v=" + c.photoVersion;
	}

	/**
	 * personal.php action=userinfo, arglen=7, arg1=phone, arg2=gender (1 male, 0 female, "" not
	 * given), arg3=birthday yyyy-MM-dd (or ""), arg4=company, arg5=school, arg6=profession,
	 * arg7=name: saves the card; the name is the account's name too. state 1 | 0 with the reason.
	 */
	Object userInfo(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null) return Reply.state(0, "用户不存在");
		String gender = r.arg(2), birthday = r.arg(3), name = r.arg(7);
		if (name.isEmpty()) return Reply.state(0, "姓名不能为空");
		if (!gender.matches("|0|1")) return Reply.state(0, "性别不正确");
		if (!birthday.isEmpty()) {
			try {
				if (LocalDate.parse(birthday).isAfter(LocalDate.now())) return Reply.state(0, "生日不正确");
			} catch (DateTimeParseException e) {
				return Reply.state(0, "生日格式不正确");
			}
		}
		Card c = card(a);
		c.gender = gender.isEmpty() ? -1 : Integer.parseInt(gender);
		c.birthday = birthday;
		c.company = r.arg(4);
		c.school = r.arg(5);
		c.profession = r.arg(6);
		c.username = a.name = name;
		BackendStandIn.log("[earn] card of " + a.phone + ": " + name + ", gender " + c.gender + ", " + birthday);
		return Reply.state(1, "保存成功");
	}

	/** personal.php action=upload, arg1=phone, multipart field "file": keeps the head photo. state 1 {photo} | 0. */
	Object upload(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null) return Reply.state(0, "用户不存在");
		Req.Upload f = r.files.get("file");
		if (f == null || f.data.length == 0) return Reply.state(0, "没有收到图片");
		Card c = card(a);
		c.photo = f.data;
		c.photoType = f.contentType;
		c.photoVersion++;
		BackendStandIn.log("[earn] photo of " + a.phone + ": " + f.data.length + " bytes");
		Map<String, Object> m = Reply.state(1, "上传成功");
		m.put("photo", photoUrl(a, c));
		return m;
	}

	/** personal.php action=photo, uid (GET): the head photo's bytes; 404 when there is none. */
	Object photo(Req r) {
		Store.Account a = store.accountByUid(r.integer("uid", 0));
		Card c = a == null ? null : cards.get(a);
		if (c == null || c.photo == null) return Reply.json(404, Reply.state(0, "没有头像"), true);
		return new Reply(200, c.photoType, c.photo);
	}

	// ---- pocket.php: invites ----

	/** pocket.php action=invite, arg1=phone, invitetype (not used), uid: the invite text, {state 1, title, content[3]} | 0. */
	Object invite(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null || a.uid != r.integer("uid", 0)) return Reply.state(0, "用户信息有误");
		int count = invites.getOrDefault(a, Set.of()).size();
		Map<String, Object> m = Reply.state(1, "ok");
		m.put("title", "邀请好友注册, 送通话分钟 (您已邀请" + count + "位好友)");
		m.put("content", List.of("每位送" + INVITE_MINUTES[0] + "分钟", "每位送" + INVITE_MINUTES[1] + "分钟",
				"每位送" + INVITE_MINUTES[2] + "分钟"));
		return m;
	}

	/**
	 * pocket.php action=invitemsg, phone, tophone, msg: sends the invite SMS to the friend (the
	 * SMS gateway stand-in) and keeps the invite. state 1 | 0 with the reason (unknown user, bad
	 * number, friend already registered).
	 */
	Object inviteSms(Req r) {
		Store.Account a = store.account(r.get("phone"));
		if (a == null) return Reply.state(0, "用户不存在");
		String to = r.get("tophone").replaceAll("[\\s-]", "").replaceFirst("^(\\+86|0086)", "");
		if (!Store.validPhone(to)) return Reply.state(0, "好友号码不是手机号码");
		if (store.account(to) != null) return Reply.state(0, "该好友已经注册");
		invites.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(to);
		store.sendSms(to, "【阿众通讯】您的好友" + a.phone + "邀请您使用阿众通讯录, 注册即送通话分钟。");
		return Reply.state(1, "邀请短信已发送");
	}

	// ---- pocket.php: daily sign-in ----

	/** The run of days as it stands today: it is broken when neither today nor yesterday was signed. */
	private static int days(Checkin c, LocalDate today) {
		return c.last != null && !c.last.isBefore(today.minusDays(1)) ? c.days : 0;
	}

	/**
	 * pocket.php action=checkin, arg1=phone. With arg2=check: the status, state 1 signed today | 2
	 * may sign, checkindays = the run of days. Without: signs in, state 1 {score = minutes given,
	 * min(run, 4), added to the balance} | 2 already today {score = today's minutes}; checkindays.
	 * state 0 for an unknown phone.
	 */
	Object checkIn(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null) return Reply.obj("state", 0, "prompt", "用户不存在", "score", 0, "checkindays", 0);
		Checkin c = checkins.computeIfAbsent(a, k -> new Checkin());
		LocalDate today = LocalDate.now();
		boolean signed = today.equals(c.last);
		int days = days(c, today);
		if ("check".equals(r.arg(2)))
			return Reply.obj("state", signed ? 1 : 2, "prompt", signed ? "今天已签到" : "今天可签到", "checkindays", days);
		if (signed)
			return Reply.obj("state", 2, "prompt", "今天已签到", "score", Math.min(days, MAX_CHECKIN_MINUTES),
					"checkindays", days);
		c.days = days + 1;
		c.last = today;
		int score = Math.min(c.days, MAX_CHECKIN_MINUTES);
		reward(a, score, "sign-in day " + c.days);
		return Reply.obj("state", 1, "prompt", "签到成功", "score", score, "checkindays", c.days);
	}

	// ---- mp_attention.php: official accounts ----

	/** mp_attention.php action=s, uid: state 1 {prompt: [{compid, weixin, award, time, status 1 = award taken}]} | 0. */
	Object officials(Req r) {
		Store.Account a = store.accountByUid(r.integer("uid", 0));
		if (a == null) return Reply.state(0, "用户不存在");
		Set<Integer> taken = followed.getOrDefault(a, Set.of());
		List<Object> list = new ArrayList<>();
		for (Official o : OFFICIALS)
			list.add(Reply.obj("compid", o.compid, "weixin", o.weixin, "award", o.award, "time", o.time,
					"status", taken.contains(o.compid) ? 1 : 0));
		return Reply.obj("state", 1, "prompt", list);
	}

	/** mp_attention.php action=i, uid, compid: gives the account's award once. state 1 | 2 taken before | 0. */
	Object follow(Req r) {
		Store.Account a = store.accountByUid(r.integer("uid", 0));
		if (a == null) return Reply.state(0, "用户不存在");
		Official o = null;
		for (Official each : OFFICIALS)
			if (each.compid == r.integer("compid", 0)) o = each;
		if (o == null) return Reply.state(0, "没有这个公众号");
		if (!followed.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(o.compid))
			return Reply.state(2, "您已领取过该奖励");
		reward(a, o.award, "followed " + o.weixin);
		return Reply.state(1, "领取成功, 获得" + o.award + "分钟通话时长");
	}

	// ---- admin surface (/standin/earn) ----

	/**
	 * /standin/earn?phone=[&checkinlast=yyyy-MM-dd&checkindays=n]: the account's balance, card,
	 * sign-in, invites and awards taken; the optional fields first set its sign-in record.
	 */
	Object adminEarn(Req r) {
		Store.Account a = store.account(r.get("phone"));
		if (a == null) return Reply.json(404, Reply.state(0, "no account " + r.get("phone")), false);
		Checkin c = checkins.computeIfAbsent(a, k -> new Checkin());
		if (!r.get("checkinlast").isEmpty()) {
			c.last = LocalDate.parse(r.get("checkinlast"));
			c.days = r.integer("checkindays", 1);
		}
		Card card = card(a);
		Map<String, Object> m = new LinkedHashMap<>(Reply.state(1, "ok"));
		m.put("balance", a.balance);
		m.put("card", Reply.obj("username", card.username, "gender", card.gender, "birthday", card.birthday,
				"company", card.company, "school", card.school, "profession", card.profession,
				"photobytes", card.photo == null ? 0 : card.photo.length));
		m.put("checkinlast", c.last == null ? "" : c.last.toString());
		m.put("checkindays", days(c, LocalDate.now()));
		m.put("invites", new ArrayList<>(invites.getOrDefault(a, Set.of())));
		m.put("followed", new ArrayList<>(followed.getOrDefault(a, Set.of())));
		return Reply.json(200, m, false);
	}
}
