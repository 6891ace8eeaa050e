package com.amap.api.navi.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Receives DatabaseHelper's create and upgrade calls.
 */
public interface DbListener {
    /**
     * Receives the database when its file is first made.
     */
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion);
}
