/*
 * On API 23 and above, asks only for the permissions in the list that are not yet granted, all
 * under one shared request code.
 */
package com.brivirix.driver.base.common

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

object PermissionManager {
    // 请求权限
    fun requestPermissions(activity: Activity, permissions: List<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionToRequest = ArrayList<String>()
            for (item in permissions) {
                if (activity.checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                    permissionToRequest.add(item)
                }
            }
            // When every permission is already granted, no dialog is shown and no result callback
            // arrives.
            if (permissionToRequest.isNotEmpty()) {
                activity.requestPermissions(permissionToRequest.toTypedArray(),
                    AppConstants.PrefKeys.getPermissionRequestCode())
            }
        }
    }
}
