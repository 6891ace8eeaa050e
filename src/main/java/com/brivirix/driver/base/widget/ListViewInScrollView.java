/*
 * A ListView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.brivirix.driver.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {
	
	public ListViewInScrollView(Context context) {
		super(context);
	}
	
	public ListViewInScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same oversized AT_MOST height as the grid variant, so every row is measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
