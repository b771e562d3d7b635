/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * Reply: one HTTP answer, and a small JSON writer for the answers.
 */
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
	final int status;
	final String type;
	final byte[] body;

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	/** App-facing JSON: non-ASCII is written as \\uXXXX, as PHP's json_encode does, so any client charset reads it. */
	static Reply json(Object value) {
		return json(200, value, true);
	}

	static Reply json(int status, Object value, boolean asciiOnly) {
		return new Reply(status, "application/json; charset=utf-8",
				toJson(value, asciiOnly).getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** What a handler returned: a Reply as it is, a String as HTML, anything else as JSON. */
	static Reply of(Object result) {
		if (result instanceof Reply) return (Reply) result;
		if (result instanceof String) return html((String) result);
		return json(result);
	}

	/** obj("state", 1, "prompt", "...") -> an ordered JSON object. */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		return m;
	}

	/** The usual answer of the PHP endpoints: {"state":n,"prompt":"..."}. */
	static Map<String, Object> state(int state, String prompt) {
		return obj("state", state, "prompt", prompt);
	}

	static String toJson(Object v, boolean asciiOnly) {
		StringBuilder sb = new StringBuilder();
		write(sb, v, asciiOnly);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v, boolean ascii) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()), ascii);
				sb.append(':');
				write(sb, e.getValue(), ascii);
			}
			sb.append('}');
		} else if (v instanceof Collection || v instanceof Object[]) {
			Iterable<?> items = v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Collection<?>) v;
			sb.append('[');
			boolean first = true;
			for (Object o : items) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o, ascii);
			}
			sb.append(']');
		} else {
			quote(sb, v.toString(), ascii);
		}
	}

	/**
	 * Unlike PHP's json_encode with its default flags, which writes '/' as '\/', this leaves '/'
	 * as it is; both forms parse to the same string.
	 */
	private static void quote(StringBuilder sb, String s, boolean ascii) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || (ascii && c > 0x7e)) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		sb.append('"');
	}
}
