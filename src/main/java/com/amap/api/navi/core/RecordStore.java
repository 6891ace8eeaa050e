/*
 * Loads and saves CacheRecord rows through a DbStore opened on StoredRecord's table name. If
 * opening fails the store stays null; save tries to open it again before use. save reports
 * failures to ErrorReporter, while loadAll prints them and returns null.
 */
package com.amap.api.navi.core;

import android.content.Context;

import java.util.List;

public final class RecordStore {
    private DbStore database;
    private Context context;

    public RecordStore(Context context, boolean validate) {
        this.context = context;
        database = openDatabase(this.context, validate);
    }

    /**
     * Returns null when the DbStore cannot be built. Passing validate as true suppresses the error
     * report for that failure.
     */
    private static DbStore openDatabase(Context context, boolean validate) {
        DbStore store = null;
        try {
            store = new DbStore(context, DbStore.tableName(StoredRecord.class));
        } catch (Throwable e) {
            if (!validate) {
                ErrorReporter.report(e, "sd", "gdb");
            }
        }
        return store;
    }

    public final List<CacheRecord> loadAll() {
        try {
            String tableName = CacheRecord.tableName();
            // Any throwable, including one caused by a null store, makes this return null rather
            // than an empty list.
            return database.query(tableName, CacheRecord.class, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Null entries are ignored. If the entry's table already has rows, it is updated only when no
     * row equals the entry; an equal row means nothing is written. It is inserted only when the
     * query returns null or no rows.
     */
    public final void save(CacheRecord entry) {
        if (entry == null) {
            return;
        }
        try {
            if (database == null) {
                database = openDatabase(context, false);
            }
            String table = CacheRecord.tableNameFor(entry.getKey());
            List<CacheRecord> records = database.queryAll(table, CacheRecord.class);
            if (records != null && records.size() != 0) {
                boolean isCopy = false;
                for (CacheRecord record : records) {
                    if (record.equals(entry)) {
                        isCopy = true;
                        break;
                    }
                }
                if (!isCopy) {
                    database.update(table, entry);
                    return;
                }
                return;
            }
            database.insert(entry);
        } catch (Throwable e) {
            ErrorReporter.report(e, "sd", "it");
        }
    }

}
