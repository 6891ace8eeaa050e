/*
 * Opens SQLite databases for a helper whose creation and upgrade steps are handed to a DbListener.
 * The nested ContextWrapper places database files in a given directory when external storage may
 * be written, and falls back to the default database path otherwise. Two static flags are shared
 * across all instances. Once a probe or any error disables external storage, every later call in
 * the process uses the default path.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Called directly from onCreate and onUpgrade, so it must not be null.
     */
    private DbListener listener;
    /**
     * Cleared permanently after a failed probe, a failed file creation or any throwable while
     * resolving a path.
     */
    private static boolean externalStorageEnabled = true;
    /**
     * Set after the first probe, so the test file is written only once per process while storage
     * stays enabled.
     */
    private static boolean externalStorageChecked;

    public static final class ExternalDatabaseContext extends ContextWrapper {
        private String dir;
        private Context context;

        public ExternalDatabaseContext(Context base, String dir) {
            super(base);
            this.dir = dir;
            this.context = base;
        }

        /* (non-Javadoc)
         * @see android.content.ContextWrapper#getDatabasePath(java.lang.String)
         */
        @Override
        public final File getDatabasePath(String name) {
            try {
                // The custom directory is used only while the shared flag is set and the write
                // permission is granted.
                if (externalStorageEnabled && PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String path = dir + "/" + name;
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Probes the directory once by creating and deleting a timestamp-named file.
                    // If creation fails, external storage is disabled for all later calls.
                    if (!externalStorageChecked || !externalStorageEnabled) {
                        externalStorageChecked = true;
                        String validateTestFile = dir + File.separator
                                + System.currentTimeMillis() + ".db";
                        File checker = new File(validateTestFile);
                        if (checker.createNewFile()) {
                            checker.delete();
                        } else {
                            externalStorageEnabled = false;
                            return super.getDatabasePath(name);
                        }
                    }

                    // An existing file is reused; otherwise an empty one is created. An
                    // IOException disables external storage, and an unsuccessful create falls back
                    // to the default path.
                    boolean hasFile = false;
                    File dbFile = new File(path);
                    if (!dbFile.exists()) {
                        try {
                            hasFile = dbFile.createNewFile();
                        } catch (IOException e) {
                            externalStorageEnabled = false;
                        }
                    } else {
                        hasFile = true;
                    }
                    if (!hasFile) {
                        return super.getDatabasePath(name);
                    }


                    return dbFile;

                }
            } catch (Throwable e) {
                // Any throwable during the checks disables external storage and lands on the
                // default path below.
                externalStorageEnabled = false;
            }
            return super.getDatabasePath(name);
        }

        /**
         * {@inheritDoc}
         *
         * @see android.content.ContextWrapper#openOrCreateDatabase(java.lang.String, int, android.database.sqlite.SQLiteDatabase.CursorFactory)
         */
        @Override
        public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // Failures opening the chosen path are swallowed. The retry on the application
            // context's default path is not guarded, so its exception reaches the caller. The mode
            // and factory are not passed on.
            if (getDatabasePath(name) != null) {
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                } catch (Throwable e) {
                }
                if (db != null) {
                    return db;
                }
            }
            return SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getDatabasePath(name), null);
        }

        /**
         * @see android.content.ContextWrapper#openOrCreateDatabase(java.lang.String, int, android.database.sqlite.SQLiteDatabase.CursorFactory, android.database.DatabaseErrorHandler)
         */
        @Override
        public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                                         DatabaseErrorHandler errorHandler) {
            // Same logic as the three-argument overload; errorHandler is also not passed on.
            if (getDatabasePath(name) != null) {
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                } catch (Throwable e) {
                }
                if (db != null) {
                    return db;
                }
            }
            return SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getDatabasePath(name), null);
        }

    }

    public DatabaseHelper(Context context, String name, int version, DbListener listener) {
        // No cursor factory is used.
        super(context, name, null, version);
        this.listener = listener;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        listener.onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the old version is forwarded; the listener does not receive newVersion.
        listener.onUpgrade(db, oldVersion);
    }
}
