package com.amap.api.navi.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small store of records in one SQLite database: a table per record class, made on first use,
 * with a key column and one text column per field. Values go to SQLite as parameters. Each table is
 * made (CREATE TABLE IF NOT EXISTS) once per store, and each class's fields are read once.
 */
final class DbStore {
    /**
     * The key column. A record field named _key would clash with it.
     */
    private static final String KEY = "_key";
    private final DatabaseHelper helper;
    /** The tables this store has made (or found there already). */
    private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Guarded by its own lock in fields().
     */
    private final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<Class<?>, List<Field>>();

    DbStore(Context context, String name) {
        // Tables come from open, not onCreate, so a new record class needs no version change.
        helper = new DatabaseHelper(context, name + ".db", 1, new DbListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made when a record class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion) {
            }
        });
    }

    static String tableName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /** Every row of table as a clazz, each row once when distinct is set. */
    <T> List<T> query(String table, Class<T> clazz, boolean distinct)
            throws ReflectiveOperationException {
        // The column order is the field order, and cursor values are read back by that index.
        List<Field> fields = fields(clazz);
        String[] columns = new String[fields.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = quote(fields.get(i).getName());
        }
        // The class needs a no-arg constructor of any visibility.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = open(table, fields)
                .query(distinct, quote(table), columns, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                T record = constructor.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    fields.get(i).set(record, cursor.getString(i));
                }
                list.add(record);
            }
        }
        return list;
    }

    <T> List<T> queryAll(String table, Class<T> clazz) throws ReflectiveOperationException {
        return query(table, clazz, false);
    }

    /** Writes record over the row with its key in table, adding the row when there is none. */
    void update(String table, StoredRecord record) throws ReflectiveOperationException {
        List<Field> fields = fields(record.getClass());
        // The key is the primary key. On a clash the whole row is replaced, and fields not set are
        // written as null.
        open(table, fields).insertWithOnConflict(quote(table), null, values(record, fields),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds record to the table of its class; fails when its key is there already. */
    void insert(StoredRecord record) throws ReflectiveOperationException {
        String table = tableName(record.getClass());
        List<Field> fields = fields(record.getClass());
        // A duplicate key fails the primary key constraint, and insertOrThrow throws SQLException.
        open(table, fields).insertOrThrow(quote(table), null, values(record, fields));
    }

    private SQLiteDatabase open(String table, List<Field> fields) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The check and the add are not one step. Two threads may both create the table, which IF
        // NOT EXISTS makes harmless.
        if (createdTables.contains(table)) {
            return db;
        }
        // A table already on disk keeps its columns. Fields added to the class later get no
        // column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(quote(KEY)).append(" TEXT PRIMARY KEY");
        for (Field field : fields) {
            sql.append(", ").append(quote(field.getName())).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
        createdTables.add(table);
        return db;
    }

    private static ContentValues values(StoredRecord record, List<Field> fields)
            throws IllegalAccessException {
        ContentValues values = new ContentValues();
        values.put(quote(KEY), record.getKey());
        for (Field field : fields) {
            // The cast holds because readFields admits only String fields.
            values.put(quote(field.getName()), (String) field.get(record));
        }
        return values;
    }

    /** The instance fields of clazz, all of which must be Strings; read once per class. */
    private List<Field> fields(Class<?> clazz) {
        synchronized (fieldsByClass) {
            List<Field> fields = fieldsByClass.get(clazz);
            if (fields == null) {
                // Unmodifiable because one list is shared by every caller.
                fields = Collections.unmodifiableList(readFields(clazz));
                fieldsByClass.put(clazz, fields);
            }
            return fields;
        }
    }

    private static List<Field> readFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static and synthetic fields are no columns.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            // Nothing is cached for such a class, so every use throws again.
            if (field.getType() != String.class) {
                throw new IllegalArgumentException("not a text field: " + field);
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String quote(String name) {
        // Double quotes make a name an SQL identifier, so field names that are keywords still
        // work.
        return '"' + name + '"';
    }
}
