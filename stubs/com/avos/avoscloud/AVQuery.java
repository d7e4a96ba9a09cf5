// Stand-in for the AVOS hosted cloud store (not served by a registry): a query on one class of the store,
// and CQL statements of the form "select * from X where a = ? or (b = ? and c <> ?)".
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

	private final String m_strClassName;
	private final List<String> m_keys = new ArrayList<String>();
	private final List<Object> m_values = new ArrayList<Object>();
	private String m_strOrderKey;
	private boolean m_bDescending;
	private int m_iLimit = 100;
	private int m_iSkip = 0;

	public AVQuery(String className) {
		m_strClassName = className;
	}

	public static <T extends AVObject> AVQuery<T> getQuery(String className) {
		return new AVQuery<T>(className);
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		m_keys.add(key);
		m_values.add(value);
		return this;
	}

	public AVQuery<T> orderByAscending(String key) {
		m_strOrderKey = key;
		m_bDescending = false;
		return this;
	}

	public AVQuery<T> orderByDescending(String key) {
		m_strOrderKey = key;
		m_bDescending = true;
		return this;
	}

	public AVQuery<T> setLimit(int limit) {
		m_iLimit = limit;
		return this;
	}

	public AVQuery<T> setSkip(int skip) {
		m_iSkip = skip;
		return this;
	}

	private CloudStore.Matcher matcher() {
		final List<String> keys = new ArrayList<String>(m_keys);
		final List<Object> values = new ArrayList<Object>(m_values);
		return new CloudStore.Matcher() {
			@Override
			public boolean matches(Map<String, Object> record) {
				for (int i = 0; i < keys.size(); i++) {
					if (!CloudStore.same(record.get(keys.get(i)), values.get(i))) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/** Runs the query on the calling thread. */
	@SuppressWarnings("unchecked")
	public List<T> find() throws AVException {
		return (List<T>) CloudStore.find(m_strClassName, matcher(), m_strOrderKey, m_bDescending, m_iSkip, m_iLimit);
	}

	/**
	 * This stub runs the query on the calling thread and only posts the callback to the main
	 * thread, unlike the SDK, which queries on a background thread.
	 */
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> list;
		try {
			list = find();
		} catch (final AVException e) {
			CloudStore.post(new Runnable() {
				@Override
				public void run() {
					callback.done(null, e);
				}
			});
			return;
		}
		CloudStore.post(new Runnable() {
			@Override
			public void run() {
				callback.done(list, null);
			}
		});
	}

	public void countInBackground(final CountCallback callback) {
		final int count = CloudStore.count(m_strClassName, matcher());
		CloudStore.post(new Runnable() {
			@Override
			public void run() {
				callback.done(count, null);
			}
		});
	}

	/** Deletes every object the query selects (limit and skip do not apply). */
	public void deleteAllInBackground(final DeleteCallback callback) {
		CloudStore.delete(m_strClassName, matcher());
		if (callback != null) {
			CloudStore.post(new Runnable() {
				@Override
				public void run() {
					callback.done(null);
				}
			});
		}
	}

	/**
	 * Runs a CQL statement; each ? takes the next of params (extra params are ignored). A class that
	 * holds no object yet gives OBJECT_NOT_FOUND, as the service does.
	 */
	public static void doCloudQueryInBackground(String cql, final CloudQueryCallback<AVCloudQueryResult> callback,
			Object... params) {
		AVCloudQueryResult result = null;
		AVException error = null;
		try {
			Cql statement = Cql.parse(cql, params);
			if (!CloudStore.hasClass(statement.m_strClassName)) {
				throw new AVException(AVException.OBJECT_NOT_FOUND, "Class or object doesn't exists.");
			}
			result = new AVCloudQueryResult(CloudStore.find(statement.m_strClassName, statement.m_matcher,
					statement.m_strOrderKey, statement.m_bDescending, statement.m_iSkip, statement.m_iLimit));
		} catch (AVException e) {
			error = e;
		}
		final AVCloudQueryResult r = result;
		final AVException e = error;
		CloudStore.post(new Runnable() {
			@Override
			public void run() {
				callback.done(r, e);
			}
		});
	}
}
