/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * PayApi: the wallet and recharge endpoints: personal.php pocket (balance, minutes, member level),
 * pocket.php chargetype (packages), card (recharge-card password), alipay (order serial),
 * page.php telephony (the call-records page) and payment.php paymode (the other-payment page).
 *
 * No payment is taken here: an Alipay order stays unpaid, the other-payment page says so, and a
 * card is refused unless a test's admin call (/standin/card) added it. Money is in fen inside.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayApi {
	/** The packages, key -> {charge, achieve} in yuan (the app reads keys "4".."2"). */
	static final int[][] PACKAGES = { { 1, 10, 0 }, { 2, 30, 5 }, { 3, 50, 20 }, { 4, 100, 50 } };

	private final Store store;

	PayApi(Store store) {
		this.store = store;
	}

	/** Yuan with two decimals, from fen. */
	static String yuan(int fen) {
		return String.format("%.2f", fen / 100.0);
	}

	/** pocket.isvip from all that was recharged: 4 gold (100 yuan), 3 silver (50), 2 bronze (30), 1 iron, 0 none. */
	static int memberLevel(int rechargedFen) {
		if (rechargedFen >= 10000) return 4;
		if (rechargedFen >= 5000) return 3;
		if (rechargedFen >= 3000) return 2;
		return rechargedFen > 0 ? 1 : 0;
	}

	/** The account of the request's uid (field uid, else the given arg); null when unknown. */
	private Store.Account byUid(Req r, String field) {
		return store.accountByUid(r.integer(field, 0));
	}

	/**
	 * personal.php action=pocket, arg1=phone, uid: state 1 {pocket: phone, totalblc (fen), balance
	 * (yuan), long (minutes the balance buys), isvip} | 0 unknown account or uid not the phone's.
	 */
	Object pocket(Req r) {
		Store.Account a = store.account(r.arg(1));
		if (a == null || (r.integer("uid", 0) > 0 && r.integer("uid", 0) != a.uid)) return Reply.state(0, "用户不存在");
		Map<String, Object> m = Reply.state(1, "ok");
		m.put("pocket", Reply.obj("phone", a.phone, "totalblc", a.balance, "balance", yuan(a.balance),
				"long", a.balance / Store.FEE_PER_MINUTE, "isvip", memberLevel(a.recharged)));
		return m;
	}

	/** pocket.php action=chargetype: state 1 {feeperminute (fen), chargetype: {"n": {charge, achieve}}}. */
	Object chargeType(Req r) {
		Map<String, Object> types = new LinkedHashMap<>();
		for (int[] p : PACKAGES)
			types.put(String.valueOf(p[0]), Reply.obj("charge", String.valueOf(p[1]), "achieve", String.valueOf(p[2])));
		Map<String, Object> m = Reply.state(1, "ok");
		m.put("feeperminute", Store.FEE_PER_MINUTE);
		m.put("chargetype", types);
		return m;
	}

	/**
	 * pocket.php action=card, arg1=card password, uid: state 1 {achieve (card value), balance (yuan)}
	 * and the balance rises by the card's value | 0 unknown user, wrong password or a used card.
	 */
	Object card(Req r) {
		Store.Account a = byUid(r, "uid");
		if (a == null) return Reply.state(0, "用户不存在");
		Store.Card c = store.cards.get(r.arg(1));
		if (c == null) return Reply.state(0, "充值卡密码错误");
		if (c.usedBy != 0) return Reply.state(0, "该充值卡已被使用");
		c.usedBy = a.uid;
		a.balance += c.value * 100;
		a.recharged += c.value * 100;
		BackendStandIn.log("[card] " + a.phone + " +" + c.value + " yuan, balance " + yuan(a.balance));
		Map<String, Object> m = Reply.state(1, "充值成功");
		m.put("achieve", String.valueOf(c.value));
		m.put("balance", yuan(a.balance));
		return m;
	}

	/**
	 * pocket.php action=alipay, arg1=charge, arg2=charge+achieve, arg3=uid: keeps an unpaid order and
	 * answers state 1 {serial} | 0 unknown user or no such package. The balance does not change.
	 */
	Object alipay(Req r) {
		Store.Account a = byUid(r, "arg3");
		if (a == null) return Reply.state(0, "用户不存在");
		int charge = r.integer("arg1", -1), total = r.integer("arg2", -1);
		boolean known = false;
		for (int[] p : PACKAGES)
			known |= p[1] == charge && p[1] + p[2] == total;
		if (!known) return Reply.state(0, "充值金额有误");
		String serial = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%06d", store.orders.size() + 1);
		store.orders.add(new Store.Order(serial, a.uid, charge, total));
		BackendStandIn.log("[order] " + serial + " " + a.phone + " " + charge + " yuan, unpaid");
		Map<String, Object> m = Reply.state(1, "ok");
		m.put("serial", serial);
		return m;
	}

	/** page.php action=telephony, u=uid, t=phone: the HTML page of the user's recorded calls, newest first. */
	Object telephony(Req r) {
		Store.Account a = byUid(r, "u");
		if (a == null || (!r.get("t").isEmpty() && !r.get("t").equals(a.phone))) return page("通话记录", "<p>用户不存在</p>");
		List<Store.Call> mine = new ArrayList<>();
		for (Store.Call c : store.calls)
			if (c.uid == a.uid) mine.add(0, c);
		StringBuilder body = new StringBuilder("<p>账号 " + esc(a.phone) + "</p>");
		if (mine.isEmpty()) return page("通话记录", body.append("<p>暂无通话记录</p>").toString());
		body.append("<table><tr><th>时间</th><th>被叫</th><th>时长</th><th>费用</th></tr>");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Store.Call c : mine)
			body.append("<tr><td>").append(f.format(new Date(c.time))).append("</td><td>").append(esc(c.callee))
					.append("</td><td>").append(c.seconds / 60).append("分").append(c.seconds % 60).append("秒</td><td>")
					.append(yuan(c.cost)).append("元</td></tr>");
		return page("通话记录", body.append("</table>").toString());
	}

	/** payment.php action=paymode, arg1=uid, arg2=mode: a page saying that no payment can be taken. */
	Object payMode(Req r) {
		Store.Account a = byUid(r, "arg1");
		if (a == null) return page("其他支付方式", "<p>用户不存在</p>");
		return page("其他支付方式", "<p>账号 " + esc(a.phone) + "</p><p>暂不支持其他支付方式，本页不能收款。</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- admin surface (/standin/...), for tests ----

	/** /standin/card?password=&value=yuan: adds an unused recharge card (the only way a card comes to exist). */
	Object adminCard(Req r) {
		int value = r.integer("value", 0);
		if (r.get("password").isEmpty() || value <= 0)
			return Reply.json(400, Reply.state(0, "password and value (yuan) are required"), false);
		store.cards.put(r.get("password"), new Store.Card(r.get("password"), value));
		return Reply.json(200, Reply.obj("state", 1, "password", r.get("password"), "value", value), false);
	}

	/** /standin/call?phone=&callee=&seconds=: records a call as the telephony stand-in does, spending its cost. */
	Object adminCall(Req r) {
		Store.Account a = store.account(r.get("phone"));
		if (a == null) return Reply.json(404, Reply.state(0, "no account " + r.get("phone")), false);
		Store.Call c = store.recordCall(a, r.get("callee"), r.integer("seconds", 0));
		return Reply.json(200, Reply.obj("state", 1, "cost", c.cost, "balance", a.balance), false);
	}
}
