// Stand-in for the AVOS hosted cloud store (not served by a registry): an object of a class in the store.
package com.avos.avoscloud;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AVObject {

	private final String m_strClassName;
	private final Map<String, Object> m_data = new HashMap<String, Object>();
	private String m_strObjectId;
	private Date m_createdAt;
	private Date m_updatedAt;

	public AVObject(String className) {
		m_strClassName = className;
	}

	/** An object known by its id only: putting fields and saving writes them to that object. */
	public static AVObject createWithoutData(String className, String objectId) {
		AVObject obj = new AVObject(className);
		obj.m_strObjectId = objectId;
		return obj;
	}

	static AVObject fromRecord(String className, Map<String, Object> record) {
		AVObject obj = new AVObject(className);
		for (Map.Entry<String, Object> e : record.entrySet()) {
			String key = e.getKey();
			if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
				obj.m_data.put(key, CloudStore.fromStored(e.getValue()));
			}
		}
		obj.setSaved((String) record.get("objectId"), (Date) record.get("createdAt"), (Date) record.get("updatedAt"));
		return obj;
	}

	String className() {
		return m_strClassName;
	}

	Map<String, Object> data() {
		return m_data;
	}

	void setSaved(String objectId, Date createdAt, Date updatedAt) {
		m_strObjectId = objectId;
		m_createdAt = createdAt == null ? null : new Date(createdAt.getTime());
		m_updatedAt = updatedAt == null ? null : new Date(updatedAt.getTime());
	}

	public void put(String key, Object value) {
		m_data.put(key, value);
	}

	public Object get(String key) {
		if ("objectId".equals(key)) {
			return m_strObjectId;
		}
		if ("createdAt".equals(key)) {
			return getCreatedAt();
		}
		if ("updatedAt".equals(key)) {
			return m_updatedAt == null ? null : new Date(m_updatedAt.getTime());
		}
		return m_data.get(key);
	}

	/** The field when it holds a text, else null. */
	public String getString(String key) {
		Object v = get(key);
		return v instanceof String ? (String) v : null;
	}

	/** The field when it holds a number, else 0. */
	public double getDouble(String key) {
		Object v = get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/** The field when it holds a file, else null. */
	public AVFile getAVFile(String key) {
		Object v = get(key);
		return v instanceof AVFile ? (AVFile) v : null;
	}

	public String getObjectId() {
		return m_strObjectId;
	}

	public Date getCreatedAt() {
		return m_createdAt == null ? null : new Date(m_createdAt.getTime());
	}

	/** Saves this object (and new objects and files it points at); the callback may be null. */
	public void saveInBackground(final SaveCallback callback) {
		AVException error = null;
		try {
			CloudStore.save(this);
		} catch (AVException e) {
			error = e;
		}
		deliver(callback, error);
	}

	public static void saveAllInBackground(Collection<? extends AVObject> objects, final SaveCallback callback) {
		AVException error = null;
		try {
			for (AVObject obj : objects) {
				CloudStore.save(obj);
			}
		} catch (AVException e) {
			error = e;
		}
		deliver(callback, error);
	}

	public void deleteInBackground(final DeleteCallback callback) {
		AVException error = null;
		try {
			CloudStore.deleteObject(m_strClassName, m_strObjectId);
		} catch (AVException e) {
			error = e;
		}
		final AVException e = error;
		if (callback != null) {
			CloudStore.post(new Runnable() {
				@Override
				public void run() {
					callback.done(e);
				}
			});
		}
	}

	private static void deliver(final SaveCallback callback, final AVException e) {
		if (callback != null) {
			CloudStore.post(new Runnable() {
				@Override
				public void run() {
					callback.done(e);
				}
			});
		}
	}
}
