/*
 * Checks whether this app, or a process calling into it over IPC, has been granted a given Android
 * permission.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {
    private PermissionUtils() {
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
