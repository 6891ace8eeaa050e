// Stand-in for PictureSelector's ScreenUtils (com.luck.picture.lib.tools): the served library
// needs AndroidX, which clashes with the support library 28 the app uses.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
