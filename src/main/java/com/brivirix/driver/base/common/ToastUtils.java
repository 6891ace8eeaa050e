package com.brivirix.driver.base.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static final void showToast(Activity receiver, Context context, int stringResId, int duration) {
        ToastHelper.INSTANCE.showToast(context, stringResId, duration);
    }

    public static void showToast(Activity activity, Context context, int stringResId, int duration, int mask,
                                 java.lang.Object obj) {
        if ((mask & 4) != 0) {
            duration = Toast.LENGTH_SHORT;
        }
        showToast(activity, context, stringResId, duration);
    }

    public static final void showToast(Activity receiver, Context context, CharSequence message, int duration) {
        ToastHelper.INSTANCE.showToast(context, message, duration);
    }

    public static void showToast(Activity activity, Context context, CharSequence message, int duration, int mask,
                                 java.lang.Object obj) {
        if ((mask & 4) != 0) {
            duration = Toast.LENGTH_SHORT;
        }
        showToast(activity, context, message, duration);
    }
}
