// Stand-in for youth Banner's ImageLoader (com.youth.banner.loader): the library is not served
// here in a version that works beside the support library 28 the app uses. The banner hands each
// image it shows to this loader.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
