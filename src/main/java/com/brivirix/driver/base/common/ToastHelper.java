/*
 * Shows messages in a custom, centered toast layout through the INSTANCE singleton. Each showToast
 * call first runs initToast, which cancels any toast still on screen and builds a new one. It then
 * sets the text and duration and shows the toast. The current toast and its message view live in
 * static fields shared by every caller, so only one of these toasts is visible at a time.
 */
package com.brivirix.driver.base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.R;

@SuppressLint("StaticFieldLeak")
public final class ToastHelper {
    public final static ToastHelper INSTANCE;

    private static Toast toast;

    private static TextView messageView;

    private ToastHelper() {
    }

    static {
        INSTANCE = new ToastHelper();
    }

    /**
     * new Toast needs a thread with a Looper, normally the main thread.
     */
    private final void initToast(Context context) {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        if (toast == null) {
            toast = new Toast(context);

            //使用自定义的Toast布局
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_common_toast, null);
            messageView = null;

            // messageView is null if the layout lacks this id; the show methods then display the
            // toast without setting its text.
            messageView = rootView.findViewById(R.id.tv_message_custom_common_toast);


            if (toast != null) {
                toast.setView(rootView);
            }
            if (toast != null) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        }
    }

    public final void showToast(Context context,
                                    int stringResId, int duration) {
        //初始化Toast
        initToast(context);

        if (messageView != null) {
            messageView.setText(stringResId);
        }
        if (toast != null) {
            toast.setDuration(duration);
        }
        if (toast != null) {
            toast.show();
        }
    }

    public final void showToast(Context context,
                                CharSequence message, int duration) {
        //初始化Toast
        initToast(context);

        if (messageView != null) {
            messageView.setText(message);
        }
        if (toast != null) {
            toast.setDuration(duration);
        }
        if (toast != null) {
            toast.show();
        }
    }
}
