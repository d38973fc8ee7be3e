/*
 * Unlike xUtils, this stub honours no annotations such as @Table, @Id or @Transient, and it takes
 * only a field named "id" as the key. Fields of types that xUtils maps, such as Date or byte[],
 * are silently not stored. A single instance serves every context.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for xUtils 2 (not served by any registry): entities in SQLite file "xUtils.db". One table
 * per class (full class name with '.' as '_'), created on first use; a column per non-static,
 * non-transient field of type String, int, long, boolean (0/1), double, float or their wrappers;
 * field "id" is the auto-increment key.
 */
public class DbUtils {
	private static DbUtils instance;
	private final SQLiteOpenHelper helper;

	private DbUtils(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "xUtils.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized DbUtils create(Context context) {
		if (instance == null) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = table(type).rawQuery("SELECT * FROM " + tableName(type) + selector, selector.getArgs());
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				List<Field> fields = columns(type);
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field f : fields) {
						int i = cursor.getColumnIndex(f.getName());
						if (i >= 0 && !cursor.isNull(i)) {
							f.set(entity, read(cursor, i, f.getType()));
						}
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public void save(Object entity) throws DbException {
		try {
			List<Object> values = new ArrayList<Object>();
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			Field id = null;
			for (Field f : columns(entity.getClass())) {
				if (isId(f)) {
					id = f;
					continue;
				}
				names.append(names.length() == 0 ? "\"" : ",\"").append(f.getName()).append('"');
				marks.append(marks.length() == 0 ? "?" : ",?");
				values.add(f.get(entity));
			}
			String sql = "INSERT INTO " + tableName(entity.getClass())
					+ (values.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
			SQLiteStatement statement = table(entity.getClass()).compileStatement(sql);
			try {
				for (int i = 0; i < values.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
				}
				// The new row id is always written back into the entity's id field, where xUtils
				// does that only in saveBindingId and leaves it unchanged in save.
				long rowId = statement.executeInsert();
				if (id != null) {
					id.set(entity, read(rowId, id.getType()));
				}
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none is named) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			List<String> only = Arrays.asList(updateColumnNames);
			List<Object> values = new ArrayList<Object>();
			StringBuilder set = new StringBuilder();
			for (Field f : columns(entity.getClass())) {
				if (!isId(f) && (only.isEmpty() || only.contains(f.getName()))) {
					set.append(set.length() == 0 ? "\"" : ",\"").append(f.getName()).append("\"=?");
					values.add(f.get(entity));
				}
			}
			if (values.isEmpty()) {
				return;
			}
			values.add(idField(entity.getClass()).get(entity));
			table(entity.getClass()).execSQL("UPDATE " + tableName(entity.getClass()) + " SET " + set + " WHERE \"id\"=?",
					values.toArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			table(entity.getClass()).execSQL("DELETE FROM " + tableName(entity.getClass()) + " WHERE \"id\"=?",
					new Object[] { idField(entity.getClass()).get(entity) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			delete(entity);
		}
	}

	private SQLiteDatabase table(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
		for (Field f : columns(type)) {
			sql.append(sql.charAt(sql.length() - 1) == '(' ? "\"" : ", \"").append(f.getName()).append("\" ")
					.append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql.append(')').toString());
		return db;
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field f : columns(type)) {
			if (isId(f)) {
				return f;
			}
		}
		throw new DbException("no id field in " + type.getName());
	}

	private static boolean isId(Field f) {
		Class<?> t = f.getType();
		return "id".equals(f.getName()) && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static boolean isBoolean(Class<?> t) {
		return t == boolean.class || t == Boolean.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || isBoolean(t)) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static Object read(Cursor cursor, int i, Class<?> t) {
		if (t == String.class) {
			return cursor.getString(i);
		}
		if (t == double.class || t == Double.class) {
			return cursor.getDouble(i);
		}
		if (t == float.class || t == Float.class) {
			return cursor.getFloat(i);
		}
		return read(cursor.getLong(i), t);
	}

	private static Object read(long value, Class<?> t) {
		if (isBoolean(t)) {
			return value != 0;
		}
		return t == long.class || t == Long.class ? (Object) value : (Object) (int) value;
	}
}
