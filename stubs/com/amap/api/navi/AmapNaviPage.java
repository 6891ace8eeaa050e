// Stand-in for the AMap SDK's AmapNaviPage (the SDK's own route and navigation page): the SDK is not
// served here. showRouteActivity keeps the caller's callback, which navigation code reaches through
// getCallback, and starts the stand-in AmapRouteActivity.
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.callback = callback;
        context.startActivity(new Intent(context, AmapRouteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public INaviInfoCallback getCallback() {
        return callback;
    }
}
