/*
 * Stand-in for the app's own HTTP server (test side only): the small JSON reader and writer it uses.
 * Objects are LinkedHashMap<String,Object>, arrays ArrayList<Object>, numbers Long or Double.
 */
package com.aldero.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length())
			throw p.error("trailing text");
		return v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		Object v = parse(text);
		if (!(v instanceof Map))
			throw new IllegalArgumentException("not a JSON object");
		return (Map<String, Object>) v;
	}

	private Object value() {
		ws();
		if (i >= s.length())
			throw error("unexpected end");
		char c = s.charAt(i);
		switch (c) {
		case '{': {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			ws();
			if (peek('}'))
				return m;
			do {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (next(','));
			expect('}');
			return m;
		}
		case '[': {
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (peek(']'))
				return l;
			do {
				l.add(value());
				ws();
			} while (next(','));
			expect(']');
			return l;
		}
		case '"':
			return string();
		default:
			if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
			if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
			if (s.startsWith("null", i)) { i += 4; return null; }
			return number();
		}
	}

	private Object number() {
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(start, i);
		if (n.isEmpty())
			throw error("unexpected character");
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0)
			return Long.parseLong(n);
		return Double.parseDouble(n);
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length())
				throw error("unterminated string");
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(i++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
			default: b.append(e);
			}
		}
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private boolean peek(char c) {
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private boolean next(char c) {
		ws();
		return peek(c);
	}

	private void expect(char c) {
		if (!peek(c))
			throw error("expected '" + c + "'");
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException(what + " at " + i);
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof Iterable) {
			b.append('[');
			boolean first = true;
			for (Object o : (Iterable<?>) v) {
				if (!first)
					b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String t) {
		b.append('"');
		for (int k = 0; k < t.length(); k++) {
			char c = t.charAt(k);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}

	/** A JSON object from key, value pairs, in order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	/** A field as text: "" when missing, numbers without a trailing ".0". */
	static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		if (v == null)
			return "";
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v))
			return String.valueOf(((Double) v).longValue());
		return v.toString();
	}

	/** A field as a number, as org.json's optInt reads it: 0 when missing or not numeric. */
	static long num(Map<String, Object> m, String key) {
		// Unlike org.json's optInt, which returns an int, this returns a long, so a stored number
		// outside the int range comes back whole instead of narrowed to 32 bits.
		Object v = m == null ? null : m.get(key);
		if (v instanceof Number)
			return ((Number) v).longValue();
		try {
			return (long) Double.parseDouble(str(m, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(str(m, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object v) {
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
	}
}
