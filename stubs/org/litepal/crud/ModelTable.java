// Stand-in for the LitePal ORM (not served by a registry): the table made from a model class, its
// columns (the model's non-static fields, lower-case names) and the copying between rows and models.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ModelTable {

	private static final Map<Class<?>, ModelTable> m_tables = new HashMap<Class<?>, ModelTable>();

	private final Class<?> m_class;
	private final String m_strTable;
	private final List<Field> m_fields = new ArrayList<Field>();
	private final List<String> m_columns = new ArrayList<String>();
	private Field m_idField;
	private SQLiteDatabase m_checkedDb;

	public static synchronized ModelTable of(Class<?> modelClass) {
		ModelTable table = m_tables.get(modelClass);
		if (table == null) {
			table = new ModelTable(modelClass);
			m_tables.put(modelClass, table);
		}
		return table;
	}

	private ModelTable(Class<?> modelClass) {
		m_class = modelClass;
		m_strTable = modelClass.getSimpleName();
		Set<String> names = new HashSet<String>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				String strColumn = f.getName().toLowerCase(Locale.US);
				Class<?> t = f.getType();
				if (strColumn.equals("id") && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
					f.setAccessible(true);
					m_idField = f;
					continue;
				}
				// Fields of other types, associated models among them, get no column here; LitePal
				// maps associations to foreign keys or join tables.
				if (sqlType(t) == null || !names.add(strColumn)) {
					continue;
				}
				f.setAccessible(true);
				m_fields.add(f);
				m_columns.add(strColumn);
			}
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class || java.util.Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		return null;
	}

	public String getTableName() {
		return m_strTable;
	}

	/** Creates the table when missing and adds the columns it lacks. */
	public synchronized void ensure(SQLiteDatabase db) {
		if (m_checkedDb == db) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(m_strTable)
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < m_fields.size(); i++) {
			sql.append(", ").append(m_columns.get(i)).append(' ').append(sqlType(m_fields.get(i).getType()));
		}
		db.execSQL(sql.append(')').toString());
		Set<String> present = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + m_strTable + ")", null);
		try {
			while (c.moveToNext()) {
				present.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
			}
		} finally {
			c.close();
		}
		// Columns are only ever added here, never dropped; LitePal drops columns of removed fields
		// when the version rises.
		for (int i = 0; i < m_fields.size(); i++) {
			if (!present.contains(m_columns.get(i))) {
				db.execSQL("ALTER TABLE " + m_strTable + " ADD COLUMN " + m_columns.get(i) + " "
						+ sqlType(m_fields.get(i).getType()));
			}
		}
		m_checkedDb = db;
	}

	ContentValues toValues(Object model) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (int i = 0; i < m_fields.size(); i++) {
			String strColumn = m_columns.get(i);
			Object v = m_fields.get(i).get(model);
			if (v == null) {
				values.putNull(strColumn);
			} else if (v instanceof Integer || v instanceof Short) {
				values.put(strColumn, ((Number) v).intValue());
			} else if (v instanceof Long) {
				values.put(strColumn, (Long) v);
			} else if (v instanceof Double || v instanceof Float) {
				values.put(strColumn, ((Number) v).doubleValue());
			} else if (v instanceof Boolean) {
				values.put(strColumn, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof java.util.Date) {
				values.put(strColumn, ((java.util.Date) v).getTime());
			} else {
				values.put(strColumn, v.toString());
			}
		}
		return values;
	}

	@SuppressWarnings("unchecked")
	<T> T fromCursor(Cursor c) throws Exception {
		Constructor<?> ctor = m_class.getDeclaredConstructor();
		ctor.setAccessible(true);
		T model = (T) ctor.newInstance();
		long id = c.getLong(c.getColumnIndexOrThrow("id"));
		for (int i = 0; i < m_fields.size(); i++) {
			int col = c.getColumnIndex(m_columns.get(i));
			if (col < 0) {
				continue;
			}
			Field f = m_fields.get(i);
			Class<?> t = f.getType();
			boolean bNull = c.isNull(col);
			if (bNull && !t.isPrimitive()) {
				f.set(model, null);
			} else if (bNull) {
				continue;
			} else if (t == int.class || t == Integer.class) {
				f.set(model, c.getInt(col));
			} else if (t == long.class || t == Long.class) {
				f.set(model, c.getLong(col));
			} else if (t == short.class || t == Short.class) {
				f.set(model, c.getShort(col));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(model, c.getInt(col) != 0);
			} else if (t == double.class || t == Double.class) {
				f.set(model, c.getDouble(col));
			} else if (t == float.class || t == Float.class) {
				f.set(model, c.getFloat(col));
			} else if (t == java.sql.Date.class) {
				f.set(model, new java.sql.Date(c.getLong(col)));
			} else if (java.util.Date.class.isAssignableFrom(t)) {
				f.set(model, new java.util.Date(c.getLong(col)));
			} else if (t == char.class || t == Character.class) {
				String s = c.getString(col);
				if (s.length() > 0) {
					f.set(model, s.charAt(0));
				}
			} else {
				f.set(model, c.getString(col));
			}
		}
		setId(model, id);
		return model;
	}

	void setId(Object model, long id) throws IllegalAccessException {
		((DataSupport) model).m_lBaseObjId = id;
		if (m_idField != null) {
			Class<?> t = m_idField.getType();
			if (t == int.class || t == Integer.class) {
				m_idField.set(model, (int) id);
			} else {
				m_idField.set(model, id);
			}
		}
	}
}
