// Stand-in for PictureSelector's DateUtils (com.luck.picture.lib.tools): the served library needs
// AndroidX, which clashes with the support library 28 the app uses.
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    /** A duration in milliseconds as "mm:ss" (seconds rounded to the nearest). */
    public static String timeParse(long duration) {
        long seconds = Math.round(duration / 1000.0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
