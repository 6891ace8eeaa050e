package com.amap.api.navi.core;

import android.util.Log;

final class LogUtils {
    private LogUtils() {
    }

    /** Logs a caught failure under tag, with where naming the step that failed. */
    static void report(Throwable e, String tag, String where) {
        Log.w(tag, where, e);
    }
}
