// Stand-in for youth Banner's Transformer (com.youth.banner): the library is not served here in a
// version that works beside the support library 28 the app uses. The stand-in banner switches
// images without a page transition, so the one constant is the plain page change.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {

    /**
     * The library holds DefaultTransformer.class here; the stub banner ignores it.
     */
    public static Class<? extends ViewPager.PageTransformer> Default = ViewPager.PageTransformer.class;
}
