/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * BackendStandIn: starts the server and routes requests.
 *
 *   javac -d target/server stubs/server/*.java && java -cp target/server BackendStandIn [httpPort [httpsPort]]
 *
 * Listens on 127.0.0.1, http port 80 and https port 443 by default (args, or -Dstandin.http.port /
 * -Dstandin.https.port; -1 turns one off). https uses stubs/server/standin.p12 (-Dstandin.keystore,
 * password "standin"). Prints one line starting with "BackendStandIn ready" when it listens.
 *
 *   /interface/<script>.php   the app's endpoints, for every host alike; one handler per (script, action)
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
		// sms
		SmsApi sms = new SmsApi(store);
		on("pocket.php", "invitemsg", sms::inviteSms);
		// next: personal.php, pocket.php, telephone.php, backup.php, enterprise.php, mp_attention.php,
		// crontele.php, page.php, payment.php, the version check; the CMS on its own port.

		admin.put("ping", r -> Reply.json(200, Reply.state(1, "ready"), false));
		admin.put("reset", r -> {
			store.reset();
			log("[admin] state cleared");
			return Reply.json(200, Reply.state(1, "state cleared"), false);
		});
		admin.put("account", accounts::adminAccount);
		admin.put("sms", accounts::adminSms);
		admin.put("log", accounts::adminLog);
	}

	/** Routes one exchange; handlers run one at a time under the store's lock. */
	void serve(HttpExchange ex) {
		Reply reply;
		try {
			Req r = Req.read(ex);
			String path = r.path.toLowerCase();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Endpoint e;
			if (path.startsWith("/interface/")) {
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
		BackendStandIn app = new BackendStandIn();
		StringBuilder ready = new StringBuilder("BackendStandIn ready:");
		try {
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
