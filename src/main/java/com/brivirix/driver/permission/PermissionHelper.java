package com.brivirix.driver.permission;

import android.app.Activity;

import com.brivirix.driver.base.common.PermissionManager;

import java.util.List;

/**
 * Thin wrapper so callers can request permissions through PermissionManager's object without
 * referring to it directly.
 */
public final class PermissionHelper {
    public void requestPermissions(Activity activity, List<String> permissions) {
        PermissionManager.INSTANCE.requestPermissions(activity, permissions);
    }

    /**
     * Invokes the callback synchronously on the calling thread; a null callback throws.
     */
    public void runCallback(PermissionCallback callback) {
        callback.onResult();
    }

    public interface PermissionCallback {
        void onResult();
    }
}
