// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. A plain text line that
// says what a pull will do and when a refresh is running; no arrow or spinner animation.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        setText("下拉可以刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                setText("释放立即刷新");
                break;
            case Refreshing:
                setText("正在刷新...");
                break;
            case None:
                // The library sets this text when the refresh finishes; this stub sets it on the
                // step from Refreshing to None, and it stays until the next state change.
                if (oldState == RefreshState.Refreshing) {
                    setText("刷新完成");
                    break;
                }
                setText("下拉可以刷新");
                break;
            default:
                setText("下拉可以刷新");
                break;
        }
    }
}
