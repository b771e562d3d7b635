/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * BackendStandIn: starts the server and routes requests.
 *
 *   javac -d target/server stubs/server/*.java && java -cp target/server BackendStandIn [httpPort [httpsPort [cmsPort]]]
 *
 * Listens on 127.0.0.1, http port 80 and https port 443 by default (args, or -Dstandin.http.port /
 * -Dstandin.https.port; -1 turns one off). https uses stubs/server/standin.p12 (-Dstandin.keystore,
 * password "standin"). Prints one line starting with "BackendStandIn ready" when it listens.
 *
 *   /interface/<script>.php   the app's endpoints, for every host alike; one handler per (script, action)
 *   /dedetest/api.php, /uploads/  the library's CMS (CmsApi), on its own port only: 8088 (-Dstandin.cms.port)
 *   /standin/...              admin calls for tests (GET, plain query parameters)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {
	/** One endpoint: gets the decoded request, returns a Reply, a Map/List (JSON) or a String (HTML). */
	interface Endpoint {
		Object handle(Req r) throws Exception;
	}

	static final String KEYSTORE_PASSWORD = "standin";
	private static final PrintStream LOG = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

	final Store store = new Store();
	/** "script.php action" -> endpoint; "script.php *" answers every action of a script. */
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final Map<String, Endpoint> admin = new HashMap<>();

	static void log(String line) {
		LOG.println(LocalTime.now().truncatedTo(ChronoUnit.MILLIS) + " " + line);
	}

	void on(String script, String action, Endpoint e) {
		routes.put(script + " " + action, e);
	}

	BackendStandIn() {
		AccountApi accounts = new AccountApi(store);
		on("public.php", "registert", accounts::registerCode);
		on("public.php", "registers", accounts::register);
		on("public.php", "register", accounts::registerBySms);
		on("public.php", "login", accounts::login);
		on("public.php", "find", accounts::findPassword);
		on("public.php", "reset", accounts::resetPassword);
		on("public.php", "migratet", accounts::migrateCode);
		on("public.php", "migrates", accounts::migrate);
		on("pocket.php", "log", accounts::clientLog);
		// timed calls
		TimedApi timed = new TimedApi(store);
		on("crontele.php", "i", timed::add);
		on("page.php", "crontele", timed::page);
		// library: the CMS of Config.HOST (on its own port), its pictures, and Sina's status post
		CmsApi cms = new CmsApi();
		on(CmsApi.API, "getindexinfo", cms::index);
		on(CmsApi.API, "getarticlecontent", cms::article);
		on(CmsApi.API, "getvote", cms::vote);
		on(CmsApi.API, "postvote", cms::postVote);
		on(CmsApi.API, "getcomment", cms::comments);
		on(CmsApi.API, "postcomment", cms::postComment);
		on(CmsApi.API, "postding", cms::ding);
		on(CmsApi.API, "", cms::account);
		on(CmsApi.PICTURES, "*", cms::picture);
		on(CmsApi.WEIBO_UPDATE, "*", cms::weiboUpdate);
		// pay: wallet, recharge, call records, other payment
		PayApi pay = new PayApi(store);
		on("personal.php", "pocket", pay::pocket);
		on("pocket.php", "chargetype", pay::chargeType);
		on("pocket.php", "card", pay::card);
		on("pocket.php", "alipay", pay::alipay);
		on("page.php", "telephony", pay::telephony);
		on("payment.php", "paymode", pay::payMode);
		// settings: version check and its APK, contacts backup and restore
		SettingsApi settings = new SettingsApi(store);
		on("version.php", "version", settings::version);
		on("version.php", "apk", settings::apk);
		on("backup.php", "backup", settings::backup);
		on("backup.php", "restore", settings::restore);
		admin.put("version", settings::adminVersion);
		admin.put("backup", settings::adminBackup);
		// company address book
		CompanyApi company = new CompanyApi(store);
		on("enterprise.php", "enterprise", company::enterprise);
		on("enterprise.php", "department", company::department);
		on("enterprise.php", "addresslist", company::addressList);
		// tabs: callback calls
		CallApi calls = new CallApi(store);
		on("telephone.php", "phone", calls::call);
		on("telephone.php", "cbsn", calls::uploadCbsn);
		// earn: business card, invites, daily sign-in, official accounts
		EarnApi earn = new EarnApi(store);
		on("personal.php", "usercard", earn::userCard);
		on("personal.php", "userinfo", earn::userInfo);
		on("personal.php", "upload", earn::upload);
		on("personal.php", "photo", earn::photo);
		on("pocket.php", "invite", earn::invite);
		on("pocket.php", "invitemsg", earn::inviteSms);
		on("pocket.php", "checkin", earn::checkIn);
		on("mp_attention.php", "s", earn::officials);
		on("mp_attention.php", "i", earn::follow);

		admin.put("ping", r -> Reply.json(200, Reply.state(1, "ready"), false));
		admin.put("reset", r -> {
			store.reset();
			log("[admin] state cleared");
			return Reply.json(200, Reply.state(1, "state cleared"), false);
		});
		admin.put("account", accounts::adminAccount);
		admin.put("sms", accounts::adminSms);
		admin.put("log", accounts::adminLog);
		admin.put("cms", cms::admin);
		admin.put("card", pay::adminCard);
		admin.put("call", pay::adminCall);
		admin.put("company", company::adminCompany);
		admin.put("balance", calls::adminBalance);
		admin.put("calls", calls::adminCalls);
		admin.put("earn", earn::adminEarn);
	}

	/** Routes one exchange; handlers run one at a time under the store's lock. */
	void serve(HttpExchange ex) {
		Reply reply;
		try {
			Req r = Req.read(ex);
			String path = r.path.toLowerCase();
			String context = ex.getHttpContext().getPath();
			String name = context.equals("/") ? path.substring(path.lastIndexOf('/') + 1) : context;
			Endpoint e;
			if (path.startsWith("/interface/") || !context.equals("/")) {
				e = routes.get(name + " " + r.action());
				if (e == null) e = routes.get(name + " *");
				log("[" + r.method + " " + r.host + r.path + "] " + r.describe());
				if (e == null) {
					boolean known = routes.keySet().stream().anyMatch(k -> k.startsWith(name + " "));
					reply = known ? Reply.json(Reply.state(0, "unknown action: " + r.action()))
							: Reply.json(404, Reply.state(0, "no such script: " + name), true);
				} else {
					synchronized (store) {
						reply = Reply.of(e.handle(r));
					}
				}
			} else if (path.startsWith("/standin/") && (e = admin.get(name)) != null) {
				log("[admin " + name + "] " + r.describe());
				synchronized (store) {
					reply = Reply.of(e.handle(r));
				}
			} else {
				reply = Reply.json(404, Reply.state(0, "not found: " + r.path), false);
			}
		} catch (Exception | Error failure) {
			log("[error] " + ex.getRequestURI() + ": " + failure);
			failure.printStackTrace(LOG);
			reply = Reply.json(500, Reply.state(0, "server error: " + failure), true);
		}
		try (OutputStream out = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", reply.type);
			boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
			ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
			if (!head) out.write(reply.body);
		} catch (Exception io) {
			log("[error] writing the answer to " + ex.getRequestURI() + ": " + io);
		} finally {
			ex.close();
		}
	}

	static int port(String[] args, int index, String property, int fallback) {
		String v = args.length > index ? args[index] : System.getProperty(property);
		return v == null || v.isBlank() ? fallback : Integer.parseInt(v.trim());
	}

	/** The key store: -Dstandin.keystore, else stubs/server/standin.p12 from the working directory or next to the classes' tree. */
	static File keystore() throws Exception {
		String set = System.getProperty("standin.keystore");
		if (set != null) return new File(set);
		File f = new File("stubs/server/standin.p12");
		if (f.isFile()) return f;
		File classes = new File(BackendStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		for (File dir = classes; dir != null; dir = dir.getParentFile()) {
			File candidate = new File(dir, "stubs/server/standin.p12");
			if (candidate.isFile()) return candidate;
		}
		return f;
	}

	static SSLContext tls(File keystore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public static void main(String[] args) throws Exception {
		String bind = System.getProperty("standin.bind", "127.0.0.1");
		int httpPort = port(args, 0, "standin.http.port", 80);
		int httpsPort = port(args, 1, "standin.https.port", 443);
		int cmsPort = port(args, 2, "standin.cms.port", 8088);
		BackendStandIn app = new BackendStandIn();
		StringBuilder ready = new StringBuilder("BackendStandIn ready:");
		try {
			if (cmsPort >= 0) {
				HttpServer cms = HttpServer.create(new InetSocketAddress(bind, cmsPort), 64);
				cms.createContext(CmsApi.API, app::serve);
				cms.createContext(CmsApi.PICTURES, app::serve);
				cms.setExecutor(Executors.newCachedThreadPool());
				cms.start();
				ready.append(" cms ").append(bind).append(':').append(cms.getAddress().getPort());
			}
			if (httpPort >= 0) {
				HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 64);
				http.createContext("/", app::serve);
				http.setExecutor(Executors.newCachedThreadPool());
				http.start();
				ready.append(" http ").append(bind).append(':').append(http.getAddress().getPort());
			}
			if (httpsPort >= 0) {
				File ks = keystore();
				HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 64);
				https.setHttpsConfigurator(new HttpsConfigurator(tls(ks)));
				https.createContext("/", app::serve);
				https.createContext(CmsApi.WEIBO_UPDATE, app::serve);
				https.setExecutor(Executors.newCachedThreadPool());
				https.start();
				ready.append(" https ").append(bind).append(':').append(https.getAddress().getPort())
						.append(" (key store ").append(ks.getPath()).append(')');
			}
		} catch (Exception e) {
			log("BackendStandIn failed to start: " + e);
			System.exit(1);
		}
		LOG.println(ready);
	}
}
