// Stand-in for PictureSelector's PictureConfig (com.luck.picture.lib.config): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. The constants the app
// reads.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;

    /** selectionMode: several pictures may be picked (up to maxSelectNum). */
    public static final int MULTIPLE = 2;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
}
