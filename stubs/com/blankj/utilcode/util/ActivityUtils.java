// Stand-in for blankj utilcode's ActivityUtils (com.blankj.utilcode.util): the served versions
// need AndroidX, which clashes with the support library 28 the app uses. Needs Utils.init first.
package com.blankj.utilcode.util;

import android.content.Intent;

public final class ActivityUtils {

    /** Goes to the launcher's home screen, leaving the app in the background. */
    public static void startHomeActivity() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.app.startActivity(home);
    }
}
