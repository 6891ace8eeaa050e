// Stand-in for youth Banner's BannerConfig (com.youth.banner): the library is not served here in a
// version that works beside the support library 28 the app uses. The style and indicator
// position values the app passes (1 and 6).
package com.youth.banner;

public class BannerConfig {

    /** Banner style: a row of dots, one per image, the current one filled. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator position: centred along the bottom edge. */
    public static final int CENTER = 6;
}
