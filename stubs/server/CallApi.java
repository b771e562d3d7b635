/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * CallApi: telephone.php, the callback calls (MakeCallDao) and the upload of their serial numbers
 * (the tab host's answer to "action.upload.cbsn"). It is a telephony stand-in: a call is checked,
 * recorded for the user and paid from the account's balance, and gets a cbsn; no phone rings, so
 * each placed call counts as one started minute.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class CallApi {
	/** What the seconds of a placed call are taken to be (no phone rings here). */
	static final int CALL_SECONDS = 60;

	private final Store store;

	CallApi(Store store) {
		this.store = store;
	}

	/** A number a callback can reach: a mobile, a fixed line with its area code, a 400/800 number. */
	static boolean callable(String number) {
		return number.matches("1[3-9]\\d{9}") || number.matches("0[1-9]\\d{8,10}") || number.matches("[48]00\\d{7}");
	}

	/** The account of arg3 (uid) when arg1 is its phone, else null. */
	private Store.Account caller(Req r) {
		Store.Account a = store.accountByUid(r.integer("arg3", 0));
		return a != null && a.phone.equals(r.arg(1)) ? a : null;
	}

	/**
	 * telephone.php action=phone, arg1=caller phone, arg2=callee, arg3=uid: records the call and
	 * spends its cost. state 200 {cbsn} | 104 balance short of one minute | 106 a number a callback
	 * cannot reach | 0 unknown user.
	 */
	Object call(Req r) {
		Store.Account a = caller(r);
		if (a == null) return Reply.state(0, "用户不存在");
		String callee = r.arg(2);
		if (!callable(callee)) return Reply.state(106, "号码有误");
		if (a.balance < Store.FEE_PER_MINUTE) return Reply.state(104, "余额不足");
		Store.Call c = store.recordCall(a, callee, CALL_SECONDS);
		c.cbsn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(c.time)) + String.format("%04d", store.calls.size());
		Map<String, Object> m = Reply.state(200, "呼叫成功,请留意来电");
		m.put("cbsn", c.cbsn);
		return m;
	}

	/**
	 * telephone.php action=cbsn, arg1=phone, arg2=cbsns (comma separated), arg3=uid: the app reports
	 * the calls it was given; those of the user's calls are marked reported and answered back in
	 * cbsn (the app then drops them). state 200 {cbsn: [...]} | 0 unknown user {cbsn: []}.
	 */
	Object uploadCbsn(Req r) {
		Store.Account a = caller(r);
		List<String> taken = new ArrayList<>();
		Map<String, Object> m = a == null ? Reply.state(0, "用户不存在") : Reply.state(200, "ok");
		for (String cbsn : r.arg(2).split(","))
			for (Store.Call c : store.calls)
				if (a != null && c.uid == a.uid && cbsn.equals(c.cbsn)) {
					c.reported = true;
					taken.add(cbsn);
				}
		m.put("cbsn", taken);
		return m;
	}

	// ---- admin surface (/standin/...), for tests ----

	/** /standin/balance?phone=&fen=: sets the account's balance (in fen) when fen is given; answers it. */
	Object adminBalance(Req r) {
		Store.Account a = store.account(r.get("phone"));
		if (a == null) return Reply.json(404, Reply.state(0, "no account " + r.get("phone")), false);
		if (!r.get("fen").isEmpty()) a.balance = r.integer("fen", a.balance);
		return Reply.json(200, Reply.obj("state", 1, "balance", a.balance), false);
	}

	/** /standin/calls?phone=: the account's balance and its recorded calls, oldest first. */
	Object adminCalls(Req r) {
		Store.Account a = store.account(r.get("phone"));
		if (a == null) return Reply.json(404, Reply.state(0, "no account " + r.get("phone")), false);
		List<Object> calls = new ArrayList<>();
		for (Store.Call c : store.calls)
			if (c.uid == a.uid)
				calls.add(Reply.obj("callee", c.callee, "seconds", c.seconds, "cost", c.cost, "cbsn", c.cbsn,
						"reported", c.reported));
		return Reply.json(200, Reply.obj("state", 1, "balance", a.balance, "calls", calls), false);
	}
}
