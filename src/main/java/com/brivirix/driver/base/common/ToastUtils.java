/*
 * Static shortcuts that forward to ToastHelper.INSTANCE with either a string resource id or a text
 * message; the toast is built from the context argument.
 */
package com.brivirix.driver.base.common;

import android.app.Activity;
import android.content.Context;

public final class ToastUtils {
    public static final void showToast(Activity receiver, Context context, int stringResId, int duration) {
        ToastHelper.INSTANCE.showToast(context, stringResId, duration);
    }

    public static final void showToast(Activity receiver, Context context, CharSequence message, int duration) {
        ToastHelper.INSTANCE.showToast(context, message, duration);
    }
}
