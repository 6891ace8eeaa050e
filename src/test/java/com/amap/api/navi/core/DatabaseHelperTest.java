/*
 * Tests DatabaseHelper with ExternalDatabaseContext under Robolectric. The cases are a database
 * placed in a given folder, the listener getting onCreate and onUpgrade, and the fallback to the
 * app's default database path when that folder can't be made. The listener records each call in
 * calls, so the tests compare the exact sequence.
 */
package com.amap.api.navi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<String>();
    private final DbListener listener = new DbListener() {
        @Override
        public void onCreate(SQLiteDatabase db) {
            calls.add("create");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion) {
            calls.add("upgrade from " + oldVersion);
        }
    };

    /** The helper drops external storage for the whole process after a failed check: each test starts unchecked. */
    @Before
    public void uncheckedExternalStorage() {
        // Sets the two statics by reflection, so these names must match the fields in
        // DatabaseHelper.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "externalStorageEnabled", true);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "externalStorageChecked", false);
    }

    private Application permitted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        return app;
    }

    @Test
    public void opensOnExternalStorageAndHandsCreateAndUpgradeToListener() {
        File dir = new File(tmp.getRoot(), "navi");
        Context context = new DatabaseHelper.ExternalDatabaseContext(permitted(), dir.getPath());

        // Version 1 on a new file calls onCreate. Reopening with version 2 calls onUpgrade with
        // the old version 1, which gives the two expected entries.
        new DatabaseHelper(context, "records.db", 1, listener).getWritableDatabase().close();
        new DatabaseHelper(context, "records.db", 2, listener).getWritableDatabase().close();

        assertEquals(Arrays.asList("create", "upgrade from 1"), calls);
        // The file is created inside the given folder rather than the default database place.
        assertTrue(new File(dir, "records.db").length() > 0);
    }

    @Test
    public void unwritableExternalFolderFallsBackToDefaultPlace() throws Exception {
        Application app = permitted();
        // This folder sits under a regular file, so it can't be created. The database is expected
        // at getDatabasePath instead.
        String dir = tmp.newFile("plain").getPath() + "/navi";
        Context context = new DatabaseHelper.ExternalDatabaseContext(app, dir);

        new DatabaseHelper(context, "records.db", 1, listener).getWritableDatabase().close();

        // Only onCreate runs, since the fallback opens a new database.
        assertEquals(Arrays.asList("create"), calls);
        assertTrue(app.getDatabasePath("records.db").length() > 0);
    }
}
