// Stand-in for blankj utilcode's Utils (com.blankj.utilcode.util): the served versions need
// AndroidX, which clashes with the support library 28 the app uses. Keeps the application for
// the other utils that need a context.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    static Application app;

    /**
     * Only stores the application; utilcode's Utils.init also registers activity lifecycle
     * callbacks.
     */
    public static void init(Application application) {
        app = application;
    }
}
