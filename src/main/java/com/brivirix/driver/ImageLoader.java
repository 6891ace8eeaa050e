package com.brivirix.driver;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading through Glide: screens chain from with(context); as a banner loader, subclasses
 * display the banner's images.
 */
public abstract class ImageLoader extends com.youth.banner.loader.ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
