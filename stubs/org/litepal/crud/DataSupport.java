// Stand-in for the LitePal library (org.litepal): base class of the database models. Each model class
// is stored in its own SQLite table (the lower-cased simple class name) in "hssuper.db", with one
// column per declared non-static field plus an auto-increment "id" column.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DataSupport {

	private static Context openedWith;
	private static SQLiteDatabase database;
	private static final Set<String> createdTables = new HashSet<String>();

	/** Inserts this object as a new row. */
	public boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(getClass())) {
				if (!field.getName().equalsIgnoreCase("id")) {
					put(values, field.getName(), field.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return database(getClass()).insert(table(getClass()), null, values) != -1;
	}

	/** conditions[0] is the WHERE clause with "?" placeholders, the rest are its arguments. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return database(modelClass).update(table(modelClass), values, clause(conditions),
				args(conditions));
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions),
				args(conditions), null, null, "id");
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = fields(modelClass);
			while (cursor.moveToNext()) {
				T object = constructor.newInstance();
				for (Field field : fields) {
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0 && !cursor.isNull(column)) {
						field.set(object, read(cursor, column, field.getType()));
					}
				}
				result.add(object);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/** The shared database, with the model's table created if it does not exist yet. */
	private static synchronized SQLiteDatabase database(Class<?> modelClass) {
		Context context = LitePalApplication.getContext();
		// A new application context (for example a new test run) gets its own database.
		if (database == null || context != openedWith) {
			if (database != null) {
				database.close();
			}
			openedWith = context;
			createdTables.clear();
			database = new SQLiteOpenHelper(context, "hssuper.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		String table = table(modelClass);
		if (createdTables.add(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : fields(modelClass)) {
				if (!field.getName().equalsIgnoreCase("id")) {
					sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
				}
			}
			database.execSQL(sql.append(')').toString());
		}
		return database;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	/** Declared non-static fields of the model class and of its superclasses below DataSupport. */
	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		return type == String.class ? "TEXT" : "INTEGER";
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object read(Cursor cursor, int column, Class<?> type) {
		if (type == Long.class || type == long.class) {
			return cursor.getLong(column);
		}
		if (type == Integer.class || type == int.class) {
			return cursor.getInt(column);
		}
		return cursor.getString(column);
	}

	private static String clause(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}

