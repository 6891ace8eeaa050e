// Stand-in for PictureSelector's DebugUtil (com.luck.picture.lib.tools): the served library needs
// AndroidX, which clashes with the support library 28 the app uses.
package com.luck.picture.lib.tools;

import android.util.Log;

public final class DebugUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
