/*
 * Listens for connectivity broadcasts. A connected Wi‑Fi or mobile network is only logged. Any
 * other reported state shows a dialog on the current activity, offering to open the data roaming
 * or Wi‑Fi settings. The dialog's host is read from App.AppState, so the warning appears only
 * while an activity is recorded there.
 */
package com.brivirix.driver.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivirix.driver.App;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Maps the raw type to a label: 0, the value of ConnectivityManager.TYPE_MOBILE, gives the
     * mobile-data text; 1, TYPE_WIFI, gives the Wi‑Fi text; any other type gives an empty string.
     */
    private String networkTypeName(int type) {
        String networkType = "";
        if (type == 0) {
            networkType = "3G网络数据";
        } else if (type == 1) {
            networkType = "WIFI网络";
        }

        return networkType;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String actionName = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionName)) {
            // CONNECTIVITY_ACTION broadcasts carry the affected network in this extra, and a
            // broadcast without it is ignored.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(networkInfo != null) {
                // Both a CONNECTED state and availability are required. A network that is still
                // connecting, or is connected but unavailable, also falls through to the warning
                // branch.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    //连接上wifi或移动网络
                    if (ConnectivityManager.TYPE_WIFI == networkInfo.getType() ||
                            ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
                        Log.i("test", networkTypeName(networkInfo.getType()) + "连上");
                    }
                } else {
                    //网络断开
                    Log.i("test", networkTypeName(networkInfo.getType()) + "断开");
                    // A connected network of another type, such as Ethernet, is neither logged nor
                    // warned about; only the else branch below reaches the dialog.
                    if (App.AppState.getCurrentActivity() == null) {
                        return; // no screen left to show the warning on
                    }
                    // The positive button only closes the dialog. The negative button opens the
                    // data roaming settings screen and the neutral button opens Wi‑Fi settings,
                    // each after cancelling the dialog.
                    new MaterialDialog.Builder(App.AppState.getCurrentActivity())
                            .title("提示")
                            .content("检测到您的网络环境已断开，为了更好的用户体验，请连接WIFI或打开移动网络")
                            .positiveText("知道了")
                            .negativeText("打开移动网络")
                            .neutralText("打开WIFI")
                            .onPositive((dialog, which) -> dialog.cancel())
                            .onNegative((dialog, which) -> {
                                dialog.cancel();
                                // Both settings intents are started from the receiver's context,
                                // the application (App registers the receiver): a new task is needed.
                                context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            })
                            .onNeutral((dialog, which) -> {
                                dialog.cancel();
                                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            })
                            .show();
                }
            }
        }
    }
}
