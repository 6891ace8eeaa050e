// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. A header is a view the
// layout shows above its content and tells about each state change.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    /**
     * Library headers also get onMoving and onFinish calls.
     */
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
