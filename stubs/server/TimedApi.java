/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * TimedApi: timed calls. crontele.php action=i books one for the calling user (TimgingCallRequest);
 * page.php action=crontele is the page of that user's timed calls (TimingCallViewActivity's WebView).
 * The stand-in rings no phone: a timed call only shows as called once its time has come.
 */
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class TimedApi {
	/** The time format the app sends (its wheel picker writes it; checkTwoTime parses it). */
	static final DateTimeFormatter CRONTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static final class Timed {
		final String called, mark;
		final LocalDateTime time;

		Timed(String called, LocalDateTime time, String mark) {
			this.called = called;
			this.time = time;
			this.mark = mark;
		}
	}

	private final Store store;
	/** Per account; an account dropped by the admin reset takes its timed calls with it. */
	private final Map<Store.Account, List<Timed>> timed = new WeakHashMap<>();

	TimedApi(Store store) {
		this.store = store;
	}

	/**
	 * crontele.php action=i, calling=<user's phone>, called=<number>, crontime="yyyy-MM-dd HH:mm",
	 * mark: books the call. state 1 | 0 with the reason in prompt (unknown user, bad number, bad or
	 * past time, the same call already booked).
	 */
	Object add(Req r) {
		Store.Account a = store.account(r.get("calling"));
		if (a == null) return Reply.state(0, "主叫号码未注册");
		String called = r.get("called").replaceAll("[\\s-]", "");
		if (!called.matches("\\+?\\d{3,20}")) return Reply.state(0, "被叫号码不正确");
		LocalDateTime time;
		try {
			time = LocalDateTime.parse(r.get("crontime"), CRONTIME);
		} catch (DateTimeParseException e) {
			return Reply.state(0, "拨打时间格式不正确");
		}
		if (time.isBefore(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)))
			return Reply.state(0, "拨打时间已过，请重新选择");
		List<Timed> list = timed.computeIfAbsent(a, k -> new ArrayList<>());
		for (Timed t : list)
			if (t.called.equals(called) && t.time.equals(time)) return Reply.state(0, "该时间已定时拨打此号码");
		list.add(new Timed(called, time, r.get("mark")));
		BackendStandIn.log("[timed] " + a.phone + " -> " + called + " at " + CRONTIME.format(time));
		return Reply.state(1, "定时成功");
	}

	/** page.php action=crontele, u=uid, t=phone: the user's timed calls as an HTML page, by time. */
	Object page(Req r) {
		Store.Account a = store.accountByUid(r.integer("u", 0));
		if (a == null || !a.phone.equals(r.get("t"))) return html("定时列表", "<p>用户信息有误</p>");
		List<Timed> list = new ArrayList<>(timed.getOrDefault(a, new ArrayList<>()));
		if (list.isEmpty()) return html("定时列表", "<p>暂无定时拨号</p>");
		list.sort(Comparator.comparing((Timed t) -> t.time));
		LocalDateTime now = LocalDateTime.now();
		StringBuilder rows = new StringBuilder("<table><tr><th>拨打时间</th><th>号码</th><th>备注</th><th>状态</th></tr>");
		for (Timed t : list)
			rows.append("<tr><td>").append(CRONTIME.format(t.time)).append("</td><td>").append(esc(t.called))
					.append("</td><td>").append(esc(t.mark)).append("</td><td>")
					.append(t.time.isAfter(now) ? "等待拨打" : "已拨打").append("</td></tr>");
		return html("定时列表", rows.append("</table>").toString());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
