/*
 * Checks the connectivity warning that shows over MainActivity. broadcast() sends a
 * CONNECTIVITY_ACTION intent carrying a Wi-Fi NetworkInfo in the chosen state. The test counts
 * Robolectric's shown dialogs to confirm that a connected state adds none and a disconnected state
 * adds exactly one. It then presses the dialog's neutral and negative actions and reads the next
 * started activity from the application shadow, to see which settings screen each action opens.
 */
package com.brivirix.driver.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network warning the app registers at its start, over the screen that shows. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * Builds the NetworkInfo with a detailed state matching the coarse one (CONNECTED or
     * DISCONNECTED), type Wi-Fi, subtype 0 and available set to true. It then idles the main
     * looper, so the receiver has handled the broadcast before the caller asserts.
     */
    private static void broadcast(Application app, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lostConnectionWarnsOnceAndLeadsToTheNetworkSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog count is a baseline, because setting up the screen may already show dialogs
        // of its own; later checks compare against this count rather than against zero.
        int shown = ShadowDialog.getShownDialogs().size();

        broadcast(app, NetworkInfo.State.CONNECTED);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        broadcast(app, NetworkInfo.State.DISCONNECTED);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", dialog.getTitleView().getText().toString());

        // Cleared so that getNextStartedActivity returns the intent from this click and not one
        // queued while the screen was set up.
        shadowOf(app).clearNextStartedActivities();
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(dialog.isShowing());
        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // started from the application's context, so in a task of its own
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, wifi.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A second disconnect must bring up a fresh dialog, and its negative action leads to the
        // data roaming settings. No clear is needed first, because the Wi-Fi intent was already
        // taken off the queue above.
        broadcast(app, NetworkInfo.State.DISCONNECTED);
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        again.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
