/*
 * Requests whichever permissions in the list the activity does not yet hold.
 */
package com.brivirix.driver.base.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 请求权限
     * @param list 权限值
     * @return true 已授权
     */
    public static boolean requestPermissions(Activity activity, List<String> list) {
        // Below Android 6.0 permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            List<String> lists = new ArrayList<>();

            for (String s : list) {
                if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                    lists.add(s);
                }
            }

            // Only the missing permissions are requested. The answer arrives later in the
            // activity's onRequestPermissionsResult with this request code, so false means
            // pending, not refused.
            if (!lists.isEmpty()) {
                String[] permissions = new String[lists.size()];
                lists.toArray(permissions);
                activity.requestPermissions(permissions, AppConstants.PrefKeys.getPermissionRequestCode());
                return false;
            }
        }
        return true;
    }
}
