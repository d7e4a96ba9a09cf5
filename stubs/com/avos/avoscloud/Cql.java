// Stand-in for the AVOS hosted cloud store (not served by a registry): a small parser of the CQL the app writes:
//   select * from Class [where cond] [order by key [asc|desc]] [limit n [, m]]
// cond is built from "key op value" (op = <> != < <= > >=, value ? 'text' number true false null),
// "and", "or" and parentheses.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Cql {

	String m_strClassName;
	CloudStore.Matcher m_matcher;
	String m_strOrderKey;
	boolean m_bDescending;
	int m_iSkip = 0;
	int m_iLimit = 100;

	private final List<String> m_tokens = new ArrayList<String>();
	private final Object[] m_params;
	private int m_iPos = 0;
	private int m_iParam = 0;

	private Cql(String cql, Object[] params) throws AVException {
		m_params = params == null ? new Object[0] : params;
		int i = 0;
		while (i < cql.length()) {
			char c = cql.charAt(i);
			if (Character.isWhitespace(c) || c == ',') {
				if (c == ',') {
					m_tokens.add(",");
				}
				i++;
			} else if (c == '\'' || c == '"') {
				int j = cql.indexOf(c, i + 1);
				if (j < 0) {
					throw error("unterminated text");
				}
				m_tokens.add(cql.substring(i, j + 1));
				i = j + 1;
			} else if ("()?*=".indexOf(c) >= 0) {
				m_tokens.add(String.valueOf(c));
				i++;
			} else if (c == '<' || c == '>' || c == '!') {
				if (i + 1 < cql.length() && (cql.charAt(i + 1) == '=' || (c == '<' && cql.charAt(i + 1) == '>'))) {
					m_tokens.add(cql.substring(i, i + 2));
					i += 2;
				} else {
					m_tokens.add(String.valueOf(c));
					i++;
				}
			} else {
				int j = i;
				while (j < cql.length() && !Character.isWhitespace(cql.charAt(j)) && "()?*=<>!,'\"".indexOf(cql.charAt(j)) < 0) {
					j++;
				}
				m_tokens.add(cql.substring(i, j));
				i = j;
			}
		}
	}

	static Cql parse(String cql, Object[] params) throws AVException {
		Cql q = new Cql(cql, params);
		q.expect("select");
		// The select list is skipped, so every field comes back whatever keys are named, unlike
		// the service, which returns only the listed keys.
		while (!q.is("from")) {
			q.next();
		}
		q.expect("from");
		q.m_strClassName = q.next();
		if (q.accept("where")) {
			q.m_matcher = q.or();
		}
		if (q.accept("order")) {
			q.expect("by");
			q.m_strOrderKey = q.next();
			if (q.accept("desc")) {
				q.m_bDescending = true;
			} else {
				q.accept("asc");
			}
		}
		if (q.accept("limit")) {
			int a = Integer.parseInt(q.next());
			if (q.accept(",")) {
				q.m_iSkip = a;
				q.m_iLimit = Integer.parseInt(q.next());
			} else {
				q.m_iLimit = a;
			}
		}
		if (q.m_iPos < q.m_tokens.size()) {
			throw q.error("unexpected " + q.m_tokens.get(q.m_iPos));
		}
		return q;
	}

	private AVException error(String message) {
		return new AVException(300, "CQL syntax error: " + message);
	}

	private boolean is(String word) throws AVException {
		if (m_iPos >= m_tokens.size()) {
			throw error("unexpected end");
		}
		return m_tokens.get(m_iPos).equalsIgnoreCase(word);
	}

	private boolean accept(String word) {
		if (m_iPos < m_tokens.size() && m_tokens.get(m_iPos).equalsIgnoreCase(word)) {
			m_iPos++;
			return true;
		}
		return false;
	}

	private void expect(String word) throws AVException {
		if (!accept(word)) {
			throw error("expected " + word);
		}
	}

	private String next() throws AVException {
		if (m_iPos >= m_tokens.size()) {
			throw error("unexpected end");
		}
		return m_tokens.get(m_iPos++);
	}

	private CloudStore.Matcher or() throws AVException {
		final List<CloudStore.Matcher> parts = new ArrayList<CloudStore.Matcher>();
		parts.add(and());
		while (accept("or")) {
			parts.add(and());
		}
		return new CloudStore.Matcher() {
			@Override
			public boolean matches(Map<String, Object> record) {
				for (CloudStore.Matcher m : parts) {
					if (m.matches(record)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	private CloudStore.Matcher and() throws AVException {
		final List<CloudStore.Matcher> parts = new ArrayList<CloudStore.Matcher>();
		parts.add(factor());
		while (accept("and")) {
			parts.add(factor());
		}
		return new CloudStore.Matcher() {
			@Override
			public boolean matches(Map<String, Object> record) {
				for (CloudStore.Matcher m : parts) {
					if (!m.matches(record)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	private CloudStore.Matcher factor() throws AVException {
		if (accept("(")) {
			CloudStore.Matcher m = or();
			expect(")");
			return m;
		}
		final String key = next();
		final String op = next();
		final Object value = value();
		if (!op.equals("=") && !op.equals("<>") && !op.equals("!=") && !op.equals("<") && !op.equals("<=")
				&& !op.equals(">") && !op.equals(">=")) {
			throw error("operator " + op);
		}
		return new CloudStore.Matcher() {
			@Override
			public boolean matches(Map<String, Object> record) {
				Object stored = record.get(key);
				if (op.equals("=")) {
					return CloudStore.same(stored, value);
				}
				if (op.equals("<>") || op.equals("!=")) {
					return !CloudStore.same(stored, value);
				}
				if (stored == null || value == null) {
					return false;
				}
				int c = CloudStore.compareValues(stored, value);
				return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
			}
		};
	}

	private Object value() throws AVException {
		String t = next();
		if (t.equals("?")) {
			if (m_iParam >= m_params.length) {
				throw error("too few parameters");
			}
			return m_params[m_iParam++];
		}
		if (t.startsWith("'") || t.startsWith("\"")) {
			return t.substring(1, t.length() - 1);
		}
		String lower = t.toLowerCase(Locale.US);
		if (lower.equals("null")) {
			return null;
		}
		if (lower.equals("true") || lower.equals("false")) {
			return Boolean.valueOf(lower);
		}
		try {
			return Double.valueOf(t);
		} catch (NumberFormatException e) {
			throw error("value " + t);
		}
	}
}
