/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * SmsApi: the SMS area's endpoint, pocket.php action=invitemsg (the invite SMS that
 * SelectContactsToSendActivity asks for, one request per picked friend).
 */
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class SmsApi {
	private final Store store;
	/** Inviting phone -> the phones it invited, in order. */
	final Map<String, Set<String>> invites = new HashMap<>();

	SmsApi(Store store) {
		this.store = store;
	}

	/**
	 * pocket.php action=invitemsg, phone=inviter, tophone=friend, msg=inviter's name followed by the
	 * invite type (the app sends "1"): sends the friend the invite SMS and keeps the invite under the
	 * inviter. state 1 | 101 bad friend's phone | 102 friend already a user | 103 inviter unknown.
	 */
	Object inviteSms(Req r) {
		String phone = r.get("phone"), to = r.get("tophone");
		if (store.account(phone) == null) return Reply.state(103, "用户不存在");
		if (!Store.validPhone(to)) return Reply.state(101, "手机号码格式不正确");
		if (store.account(to) != null) return Reply.state(102, "该好友已经是用户了");
		String name = r.get("msg").replaceFirst("\\d$", "");
		String who = name.isEmpty() || name.equals(phone) ? phone : name + "(" + phone + ")";
		invites.computeIfAbsent(phone, k -> new LinkedHashSet<>()).add(to);
		store.sendSms(to, "【阿众通讯】您的好友" + who + "邀请您一起使用阿众通讯。");
		return Reply.state(1, "邀请短信已发送");
	}
}
