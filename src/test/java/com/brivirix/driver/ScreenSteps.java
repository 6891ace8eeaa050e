package com.brivirix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.base.widget.NoneLoginDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** What the screen tests do on a screen: type, tap, read texts, toasts and list rows, pick photos. */
public final class ScreenSteps {

    /**
     * Only static steps; never instantiated.
     */
    private ScreenSteps() {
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

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view); "" without one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message from the toast's custom view by id, so a toast without that view fails
        // here instead of returning its text.
        return toast == null ? "" : text(toast.getView(), R.id.tv_message_custom_common_toast);
    }

    /** The list of a tab's page (pages share the list id), once its adapter has count rows. */
    public static ListView list(FragmentActivity activity, int page, int listId, int count) throws Exception {
        // The page's fragment must already have its view; pages are looked up by their index in
        // the fragment manager's list.
        ListView list = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(listId);
        // Waits until the count is exactly this one, since rows arrive after a network answer; any
        // other final count times out after ten seconds.
        TestBackend.await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    public static View row(ListView list, int position) {
        // A null convert view makes the adapter build a fresh row, so the row shows position's
        // data alone and not what a recycled row held.
        return list.getAdapter().getView(position, null, list);
    }

    /** A small picture in the app's cache dir. */
    public static File picture(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG is enough to be a readable image file; PNG is lossless, so the quality
            // argument has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker the screen started last with these files (file: URIs). */
    public static void pick(Activity activity, File... files) {
        // Takes the intent off the started queue, so each pick needs its own picker start.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_GET_CONTENT.equals(picker.getAction())) {
            throw new AssertionError("no picker started: " + picker);
        }
        // At least one file is required: the first one seeds the clip with an empty label, and an
        // empty array fails here.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the result for that very intent, so the screen's request code matches.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** Taps the photo grid's add cell, then answers the picker it opens with small pictures of these names. */
    public static void addPhoto(Activity activity, int recyclerId, String... names) throws IOException {
        // Idles first so the grid has laid out its cells; the add cell is its last child.
        ShadowLooper.idleMainLooper();
        RecyclerView photos = activity.findViewById(recyclerId);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = picture(activity, names[i]);
        }
        pick(activity, files);
        // Idles again so the screen has handled the picked files before the test reads it.
        ShadowLooper.idleMainLooper();
    }

    /** The driver logged in, as the screens reached from the home screen find App state. */
    public static void loggedIn(String loginName) {
        App.AppState.setLoggedIn(true);
        App.AppState.setUserId(loginName);
    }

    /** The next screen the activity starts, once it has started one (network answers come first). */
    public static Intent awaitStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // The one-slot array keeps the intent out of the lambda, because reading the queue also
        // removes it.
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Sends the request to a back end that takes it and gives no answer, leaves the screen, and only
     * then lets the request fail; returns when the failure has had a second to reach the screen.
     */
    public static void leaveWhileWaiting(Runnable request, Runnable leave) throws Exception {
        // Stops the back end to free its port for the silent socket.
        TestBackend.server().stop();
        // The socket's backlog accepts the connection but nothing reads or answers it; closing it
        // after leave makes the request fail only once the screen is gone.
        try (ServerSocket silent = new ServerSocket(BackendServer.DEFAULT_PORT, 50, InetAddress.getLoopbackAddress())) {
            request.run();
            leave.run();
        }
        // One second of looper turns, so a failure callback posted to the main thread runs within
        // this call.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The log-in dialog the home screen shows, or null when none shows. */
    public static NoneLoginDialog loginDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list keeps dialogs that were dismissed, so only one still showing counts.
            if (dialog instanceof NoneLoginDialog && dialog.isShowing()) {
                return (NoneLoginDialog) dialog;
            }
        }
        return null;
    }
}
