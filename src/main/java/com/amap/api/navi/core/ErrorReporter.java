package com.amap.api.navi.core;

import android.util.Log;

/** Logs the failures the navigation screen and route overlay catch and go on from. */
public final class ErrorReporter {
    /**
     * No instances: only the static report.
     */
    private ErrorReporter() {
    }

    /** Logs e as an error under tag, with where naming the step that failed. */
    public static void report(Throwable e, String tag, String where) {
        Log.e(tag, where, e);
    }
}
