// Stand-in for SmartRefreshLayout's OnLoadMoreListener (com.scwang.smartrefresh): the served
// library needs AndroidX, which clashes with the support library 28 the app uses.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
