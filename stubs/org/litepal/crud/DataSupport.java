// Stand-in for the LitePal ORM (not served by a registry): a small working ORM over the app's SQLite.
// Each model class has a table of its own (see ModelTable); rows get an autoincrement id that is set
// on the model after save().
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

	static final Object LOCK = new Object();
	private static final String TAG = "LitePal";

	/** The id of this model's row, 0 while not saved. */
	long m_lBaseObjId;

	static SQLiteDatabase open(Class<?> modelClass) {
		SQLiteDatabase db = Connector.getDatabase();
		ModelTable.of(modelClass).ensure(db);
		return db;
	}

	static String clause(String[] conditions) {
		return (conditions == null || conditions.length == 0) ? null : conditions[0];
	}

	static String[] clauseArgs(String[] conditions) {
		return (conditions == null || conditions.length < 2) ? null
				: Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
		synchronized (LOCK) {
			List<T> list = new ArrayList<T>();
			ModelTable table = ModelTable.of(modelClass);
			Cursor c = open(modelClass).query(table.getTableName(), null, where, args, null, null, "id");
			try {
				while (c.moveToNext()) {
					list.add(table.<T>fromCursor(c));
				}
			} catch (Exception e) {
				throw new RuntimeException("LitePal: cannot read " + modelClass.getName(), e);
			} finally {
				c.close();
			}
			return list;
		}
	}

	static int countRows(Class<?> modelClass, String where, String[] args) {
		synchronized (LOCK) {
			ModelTable table = ModelTable.of(modelClass);
			Cursor c = open(modelClass).query(table.getTableName(), new String[] { "COUNT(*)" }, where, args,
					null, null, null);
			try {
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		}
	}

	/** Inserts this model, or updates its row when it was saved before. */
	public boolean save() {
		synchronized (LOCK) {
			try {
				ModelTable table = ModelTable.of(getClass());
				SQLiteDatabase db = open(getClass());
				ContentValues values = table.toValues(this);
				if (m_lBaseObjId > 0) {
					if (db.update(table.getTableName(), values, "id = ?",
							new String[] { String.valueOf(m_lBaseObjId) }) > 0) {
						return true;
					}
					values.put("id", m_lBaseObjId);
				}
				long id = db.insert(table.getTableName(), null, values);
				if (id == -1) {
					return false;
				}
				table.setId(this, id);
				return true;
			} catch (Exception e) {
				Log.e(TAG, "save failed", e);
				return false;
			}
		}
	}

	/** Deletes this model's row; returns the number of rows deleted. */
	public int delete() {
		synchronized (LOCK) {
			if (m_lBaseObjId <= 0) {
				return 0;
			}
			ModelTable table = ModelTable.of(getClass());
			int n = open(getClass()).delete(table.getTableName(), "id = ?",
					new String[] { String.valueOf(m_lBaseObjId) });
			m_lBaseObjId = 0;
			return n;
		}
	}

	/** The row with this id, or null. */
	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = query(modelClass, "id = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** All rows in id order, or only the rows with the given ids. */
	public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
		if (ids == null || ids.length == 0) {
			return query(modelClass, null, null);
		}
		StringBuilder where = new StringBuilder("id IN (");
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		return query(modelClass, where.append(')').toString(), args);
	}

	public static int count(Class<?> modelClass) {
		return countRows(modelClass, null, null);
	}

	/** conditions[0] is a where clause with ?, the rest its arguments; none deletes every row. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		synchronized (LOCK) {
			return open(modelClass).delete(ModelTable.of(modelClass).getTableName(), clause(conditions),
					clauseArgs(conditions));
		}
	}

	/** Sets the values on the rows the conditions select (all rows when none). */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		synchronized (LOCK) {
			return open(modelClass).update(ModelTable.of(modelClass).getTableName(), values, clause(conditions),
					clauseArgs(conditions));
		}
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}
}
