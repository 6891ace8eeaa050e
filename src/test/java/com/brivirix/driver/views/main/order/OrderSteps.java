package com.brivirix.driver.views.main.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps the order, bill and comment tests share: the driver in App state and picking photos. */
public final class OrderSteps {

    /** The seed driver with an order in each state. */
    public static final String DRIVER = "13800000001";

    private OrderSteps() {
    }

    /** The driver logged in, as the screens reached from the home screen find App state. */
    public static void loggedIn(String loginName) {
        App.AppState.setInForeground(true);
        App.AppState.setUserId(loginName);
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /** The seed order's GUID by its number's last digit (D24000000000n). */
    public static String guid(int n) {
        return "0b6f1c2e-0000-4000-8000-00000000000" + n;
    }

    /** Taps the photo grid's add cell, then answers the picker it opens with a small picture. */
    public static void addPhoto(Activity activity, int recyclerId, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        RecyclerView photos = activity.findViewById(recyclerId);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent();
        data.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }
}
