package com.brivirix.driver.views.main;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brivirix.driver.R;

import org.robolectric.shadows.ShadowToast;

/** Typing, tapping and reading toasts on the log-in and account screens (issue 4's tests). */
public final class AccountSteps {

    private AccountSteps() {
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view); "" without one. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message_custom_common_toast);
        return message.getText().toString();
    }
}
