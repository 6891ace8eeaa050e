// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. The states the
// stand-in layout goes through.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library enum has more states, including RefreshFinish.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
