/*
 * A ListView sized to all its rows that, on each move, decides whether its parent may intercept.
 * Mostly-horizontal moves keep the events in the list, and mostly-vertical moves let the parent
 * take them.
 */
package com.brivirix.driver.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewNoSwapInScrollView extends ListView {
    /**
     * Raw screen coordinates of the previous move event, used for the next move's deltas.
     */
    private int lastX = -1;
    private int lastY = - 1;

    public ListViewNoSwapInScrollView(Context context) {
        super(context);
    }

    public ListViewNoSwapInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int dealtX = 0;
        int dealtY = 0;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                // A tie counts as horizontal: moving 5 px across and 5 px down keeps the parent
                // blocked.
                if (dealtX >= dealtY) {
                    //禁止ScrollView拦截触摸事件，外部容器（ScrollView）用requestDisallowInterceptTouchEvent
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_DOWN:
                // Blocking on down keeps the parent from taking the gesture before any move has
                // been judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
