// Stand-in for the AVOS hosted cloud store (not served by a registry): the store itself, kept in this process:
// one table of records per class name, each record keyed by its objectId. Results reach the callbacks
// on the main thread, as the service's SDK delivers them.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudStore {

	/** A record field that points at another object. */
	static final class Pointer {
		final String m_strClassName;
		final String m_strObjectId;

		Pointer(String className, String objectId) {
			m_strClassName = className;
			m_strObjectId = objectId;
		}
	}

	/** Selects records. */
	interface Matcher {
		boolean matches(Map<String, Object> record);
	}

	/**
	 * Records live only in this process's memory and are lost when it ends, unlike the hosted
	 * store, which keeps them on the service.
	 */
	private static final Map<String, LinkedHashMap<String, Map<String, Object>>> m_classes =
			new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();
	private static final SecureRandom m_random = new SecureRandom();

	private CloudStore() {
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static String newObjectId() {
		StringBuilder sb = new StringBuilder(Long.toHexString(System.currentTimeMillis() / 1000));
		while (sb.length() < 24) {
			sb.append(Integer.toHexString(m_random.nextInt(16)));
		}
		return sb.toString();
	}

	static synchronized boolean hasClass(String className) {
		return m_classes.containsKey(className);
	}

	private static LinkedHashMap<String, Map<String, Object>> table(String className) {
		LinkedHashMap<String, Map<String, Object>> t = m_classes.get(className);
		if (t == null) {
			t = new LinkedHashMap<String, Map<String, Object>>();
			m_classes.put(className, t);
		}
		return t;
	}

	/** Inserts a new object or writes the fields of one that has an objectId. */
	static synchronized void save(AVObject obj) throws AVException {
		for (Object v : obj.data().values()) {
			if (v instanceof AVObject && ((AVObject) v).getObjectId() == null) {
				save((AVObject) v);
			} else if (v instanceof AVFile) {
				((AVFile) v).upload();
			}
		}
		Date now = new Date();
		Map<String, Object> record;
		if (obj.getObjectId() == null) {
			record = new HashMap<String, Object>();
			record.put("objectId", newObjectId());
			record.put("createdAt", now);
			table(obj.className()).put((String) record.get("objectId"), record);
		} else {
			LinkedHashMap<String, Map<String, Object>> t = m_classes.get(obj.className());
			record = t == null ? null : t.get(obj.getObjectId());
			if (record == null) {
				throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
			}
		}
		for (Map.Entry<String, Object> e : obj.data().entrySet()) {
			record.put(e.getKey(), toStored(e.getValue()));
		}
		record.put("updatedAt", now);
		obj.setSaved((String) record.get("objectId"), (Date) record.get("createdAt"), now);
	}

	static synchronized void deleteObject(String className, String objectId) throws AVException {
		LinkedHashMap<String, Map<String, Object>> t = m_classes.get(className);
		if (objectId == null || t == null || t.remove(objectId) == null) {
			throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
		}
	}

	static synchronized List<AVObject> find(String className, Matcher matcher, final String orderKey,
			final boolean bDescending, int skip, int limit) {
		List<Map<String, Object>> records = select(className, matcher);
		if (orderKey != null) {
			Collections.sort(records, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = compareValues(a.get(orderKey), b.get(orderKey));
					return bDescending ? -c : c;
				}
			});
		}
		List<AVObject> list = new ArrayList<AVObject>();
		for (int i = Math.max(skip, 0); i < records.size() && (limit < 0 || list.size() < limit); i++) {
			list.add(AVObject.fromRecord(className, records.get(i)));
		}
		return list;
	}

	static synchronized int count(String className, Matcher matcher) {
		return select(className, matcher).size();
	}

	static synchronized int delete(String className, Matcher matcher) {
		LinkedHashMap<String, Map<String, Object>> t = m_classes.get(className);
		int n = 0;
		if (t != null) {
			for (Iterator<Map<String, Object>> it = t.values().iterator(); it.hasNext();) {
				if (matcher.matches(it.next())) {
					it.remove();
					n++;
				}
			}
		}
		return n;
	}

	private static List<Map<String, Object>> select(String className, Matcher matcher) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		LinkedHashMap<String, Map<String, Object>> t = m_classes.get(className);
		if (t != null) {
			for (Map<String, Object> record : t.values()) {
				if (matcher == null || matcher.matches(record)) {
					list.add(record);
				}
			}
		}
		return list;
	}

	private static Object toStored(Object v) {
		if (v instanceof AVObject) {
			AVObject o = (AVObject) v;
			return new Pointer(o.className(), o.getObjectId());
		}
		if (v instanceof Date) {
			return new Date(((Date) v).getTime());
		}
		return v;
	}

	static Object fromStored(Object v) {
		if (v instanceof Pointer) {
			Pointer p = (Pointer) v;
			return AVObject.createWithoutData(p.m_strClassName, p.m_strObjectId);
		}
		if (v instanceof Date) {
			return new Date(((Date) v).getTime());
		}
		return v;
	}

	/** Equality of a stored value with a value a query gives. */
	static boolean same(Object stored, Object asked) {
		if (asked instanceof AVObject) {
			String id = ((AVObject) asked).getObjectId();
			return id != null && stored instanceof Pointer && id.equals(((Pointer) stored).m_strObjectId);
		}
		if (stored == null || asked == null) {
			return stored == asked;
		}
		if (stored instanceof Number && asked instanceof Number) {
			return ((Number) stored).doubleValue() == ((Number) asked).doubleValue();
		}
		if (stored instanceof Date && asked instanceof Date) {
			return ((Date) stored).getTime() == ((Date) asked).getTime();
		}
		if (stored instanceof Pointer) {
			return asked.equals(((Pointer) stored).m_strObjectId);
		}
		return stored.equals(asked);
	}

	static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
