package com.amap.api.navi.core;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

/**
 * The app's resources for the package's classes that have no context at hand; the classes that are
 * given one (LocationClient, BaseRouteOverlay) hand it over when made.
 */
public final class ResourceUtil {
    private static Context appContext;

    private ResourceUtil() {
    }

    static void setContext(Context context) {
        // The application context is kept, so this static field never holds an activity.
        appContext = context.getApplicationContext();
    }

    public static Resources getResources() {
        // Throws NullPointerException until setContext has run.
        return appContext.getResources();
    }

    /** Where the navigation sounds (ring/*.ogg, ring/*.mp3) are kept: the app's files, folder navi. */
    public static String getResourceDir(Context context) {
        // Needs no setContext: it uses the context passed in.
        return new File(context.getFilesDir(), "navi").getPath();
    }
}
