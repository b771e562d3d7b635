/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * SettingsApi: the version check (version.php, with the APK it offers) and the contacts backup
 * (backup.php backup and restore, kept per user). One method per (script, action); the routes are
 * in the BackendStandIn constructor.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SettingsApi {
	/** One user's backup, as the app sent it: books [{name, number, gid}] and groups [{id, gname}] (JSON text). */
	static final class Backup {
		final String books, groups, time;

		Backup(String books, String groups) {
			this.books = books;
			this.groups = groups;
			this.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		}
	}

	private final Store store;
	/** The version on offer; the app (versionCode 1) is older until a test offers another. */
	private int versionCode = 2;
	private String versionContent = "1. 修复已知问题\n2. 优化通话体验";
	private byte[] apk;
	private final Map<Integer, Backup> backups = new HashMap<>();

	SettingsApi(Store store) {
		this.store = store;
		apk = buildApk(versionCode);
	}

	/**
	 * The APK file on offer: a zip in the APK's form (a manifest note and 64 KiB of filler, so that a
	 * download takes several reads), not an installable package.
	 */
	static byte[] buildApk(int code) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(("<!-- stand-in update, versionCode " + code + " -->\n").getBytes(StandardCharsets.UTF_8));
				byte[] filler = new byte[64 * 1024];
				for (int i = 0; i < filler.length; i++) filler[i] = (byte) (i * 31 + code);
				ZipEntry data = new ZipEntry("assets/update.bin");
				data.setMethod(ZipEntry.STORED);
				data.setSize(filler.length);
				CRC32 crc = new CRC32();
				crc.update(filler);
				data.setCrc(crc.getValue());
				zip.putNextEntry(data);
				zip.write(filler);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * version.php action=version, arg1=the app's versionCode, uid: the version on offer.
	 * state 200 {version: {code, content, url}}; the app compares the code with its own.
	 */
	Object version(Req r) {
		String url = "http://" + r.host + "/interface/version.php?action=apk&code=" + versionCode;
		Map<String, Object> m = Reply.state(200, "ok");
		m.put("version", Reply.obj("code", versionCode, "content", versionContent, "url", url));
		return m;
	}

	/** version.php?action=apk&code=N (GET, the url above): the APK file, with its length. 404 for another code. */
	Object apk(Req r) {
		if (r.integer("code", -1) != versionCode) return Reply.json(404, Reply.state(0, "no such version"), true);
		return new Reply(200, "application/vnd.android.package-archive", apk);
	}

	/** The account of uid, when it is the given phone's; else null. */
	private Store.Account user(Req r) {
		Store.Account a = store.accountByUid(r.integer("arg1", 0));
		return a != null && a.phone.equals(r.arg(2)) ? a : null;
	}

	/**
	 * backup.php action=backup, arg1=uid, arg2=phone, arg3=books JSON, arg4=groups JSON: keeps them
	 * as the user's backup (replacing the last one). state 200 | 0 unknown user or no JSON arrays.
	 */
	Object backup(Req r) {
		Store.Account a = user(r);
		if (a == null) return Reply.state(0, "账号信息不符");
		String books = r.arg(3), groups = r.arg(4);
		if (!books.startsWith("[") || !groups.startsWith("[")) return Reply.state(0, "备份数据格式错误");
		backups.put(a.uid, new Backup(books, groups));
		BackendStandIn.log("[backup] uid " + a.uid + " books " + books + " groups " + groups);
		return Reply.state(200, "备份成功");
	}

	/**
	 * backup.php action=restore, arg1=uid, arg2=phone: the user's backup.
	 * state 1 {backup: {groups, books, time}} (the JSON texts as sent) | 0 no backup or unknown user.
	 */
	Object restore(Req r) {
		Store.Account a = user(r);
		Backup b = a == null ? null : backups.get(a.uid);
		if (b == null) return Reply.state(0, "您还没有备份数据");
		Map<String, Object> m = Reply.state(1, "ok");
		m.put("backup", Reply.obj("groups", b.groups, "books", b.books, "time", b.time));
		return m;
	}

	// ---- admin surface (/standin/...) ----

	/** /standin/version?code=&content=: sets the version on offer (a new APK for it); answers it. */
	Object adminVersion(Req r) {
		if (!r.get("code").isEmpty()) {
			versionCode = r.integer("code", versionCode);
			apk = buildApk(versionCode);
		}
		if (r.params.containsKey("content")) versionContent = r.get("content");
		return Reply.json(200, Reply.obj("state", 1, "code", versionCode, "content", versionContent,
				"size", apk.length), false);
	}

	/** /standin/backup?phone=: the backup the stand-in keeps for that phone's account. */
	Object adminBackup(Req r) {
		Store.Account a = store.account(r.get("phone"));
		Backup b = a == null ? null : backups.get(a.uid);
		if (b == null) return Reply.json(404, Reply.state(0, "no backup for " + r.get("phone")), false);
		return Reply.json(200, Reply.obj("state", 1, "books", b.books, "groups", b.groups, "time", b.time), false);
	}
}
