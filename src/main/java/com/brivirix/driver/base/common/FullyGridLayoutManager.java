/*
 * A GridLayoutManager whose onMeasure measures every item through the recycler and sizes the
 * RecyclerView to hold the whole grid, not just the space it is given. onMeasure calls
 * measureChild once per position. Each call writes that item's margin-inclusive size into the
 * shared measuredSize array. onMeasure then sums one item per row or column.
 */
package com.brivirix.driver.base.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch array reused for every child: index 0 holds width and index 1 holds height, both
     * including margins. If a measurement is skipped or fails, the previous item's values stay in
     * place.
     */
    private int[] measuredSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Gets the bound view for the position, measures it against the given specs minus the
     * manager's padding, stores the result and returns the view to the recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (position >= state.getItemCount()) return;
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);;
        int heightMode = View.MeasureSpec.getMode(heightSpec);;
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            // Each item is measured with UNSPECIFIED specs, so its size comes from its own layout
            // params and content.
            measureChild(recycler, state, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Orientation 0 is horizontal: width adds the first item of each column group, and
            // height is the first item's. Vertical example: span 3 and seven items 100 px tall
            // start rows at 0, 3 and 6, so height is 300.
            if (getOrientation() == 0) {
                if (i % span == 0) {
                    width = width + measuredSize[0];
                }
                if(i == 0){
                    height = measuredSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + measuredSize[1];
                }
                if(i == 0){
                    width = measuredSize[0];
                }
            }
        }
        // Only an EXACTLY spec replaces the computed size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
                width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY){
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }
}
