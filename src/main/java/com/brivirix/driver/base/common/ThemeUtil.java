/*
 * Builds a text color list that maps the enabled state to the app's textBlack color.
 */
package com.brivirix.driver.base.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import com.brivirix.driver.R;

public class ThemeUtil {

    /**
     * get textcolor
     */
    public static ColorStateList getTextColorList(Context context) {
    // A single state entry; no other state is given its own color.
    int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled} // enabled
    };
    int[] colors = new int[]{
            ContextCompat.getColor(context, R.color.textBlack)
    };
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;

    }
}
