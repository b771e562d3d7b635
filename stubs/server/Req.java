/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * Req: one decoded request. Parameters come from the query string, then the form body (urlencoded
 * or multipart), then the field "p" = Base64(DES(query)) when one of the app's keys opens it.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Req {
	/** The DES keys the app's code names; DES takes the first 8 bytes of each. */
	static final String[] KEYS = { "CHANGEME", "changeme", "YOUR_APP_KEY", "DES_KEY_PLACEHOLDER" };

	/** An uploaded file of a multipart form. */
	static final class Upload {
		final String filename, contentType;
		final byte[] data;

		Upload(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	final String method, host, path;
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, Upload> files = new LinkedHashMap<>();
	/** The key that opened "p", or null when the request was plain. */
	String desKey;

	private Req(String method, String host, String path) {
		this.method = method;
		this.host = host;
		this.path = path;
	}

	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req(ex.getRequestMethod(), String.valueOf(ex.getRequestHeaders().getFirst("Host")),
				ex.getRequestURI().getPath());
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) parseForm(q, r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ctype.toLowerCase().startsWith("multipart/")) parseMultipart(body, ctype, r);
		else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		String p = r.params.get("p");
		if (p != null && !p.isEmpty()) {
			for (String key : KEYS) {
				String query = decrypt(p, key);
				if (query != null && query.contains("action=")) {
					r.desKey = key;
					parseQuery(query, r.params);
					break;
				}
			}
		}
		return r;
	}

	/** A parameter, or "" when absent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	String arg(int i) {
		return get("arg" + i);
	}

	int integer(String name, int fallback) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	String action() {
		return get("action");
	}

	/** The parameters as one line for the log. */
	String describe() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getKey().equals("p") && desKey != null) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		for (String f : files.keySet()) sb.append(" +file ").append(f);
		if (desKey != null) sb.append("  [p, key ").append(desKey).append(']');
		return sb.toString();
	}

	// ---- DES, as the app does it: Cipher "DES" = DES/ECB/PKCS5Padding, key = first 8 bytes ----

	static String decrypt(String base64, String key) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
			if (data.length == 0 || data.length % 8 != 0) return null;
			Cipher c = Cipher.getInstance("DES");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(c.doFinal(data))).toString();
		} catch (IllegalArgumentException | CharacterCodingException | java.security.GeneralSecurityException e) {
			return null;
		}
	}

	static String encrypt(String query, String key) throws java.security.GeneralSecurityException {
		Cipher c = Cipher.getInstance("DES");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return Base64.getEncoder().encodeToString(c.doFinal(query.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- parameter parsing ----

	/** An urlencoded form or query string ('+' is a space). */
	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(formDecode(k), formDecode(v));
		}
	}

	private static String formDecode(String s) {
		try {
			return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * The decrypted query. The app encodes few of its values (passwords), so a value runs to the next '&'
	 * (after the first '='); valid %XX escapes are decoded, '+' stays a '+'.
	 */
	static void parseQuery(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(percentDecode(k), percentDecode(v));
		}
	}

	private static String percentDecode(String s) {
		if (s.indexOf('%') < 0) return s;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			int hi = i + 2 < b.length && b[i] == '%' ? Character.digit(b[i + 1], 16) : -1;
			int lo = hi >= 0 ? Character.digit(b[i + 2], 16) : -1;
			if (lo >= 0) {
				out.write(hi * 16 + lo);
				i += 2;
			} else {
				out.write(b[i]);
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void parseMultipart(byte[] body, String ctype, Req r) {
		int bi = ctype.indexOf("boundary=");
		if (bi < 0) return;
		String boundary = ctype.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = Math.max(headEnd + 4, next - 2); // CRLF before the next delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
			String name = headerParam(head, "name"), filename = headerParam(head, "filename");
			if (name != null) {
				if (filename != null) {
					String type = "application/octet-stream";
					for (String line : head.split("\r\n"))
						if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
					r.files.put(name, new Upload(filename, type, data));
				} else {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}
}
