/*
 * Lets the banner library load its images through Glide: each path is loaded into the given
 * ImageView, with the request tied to the context.
 */
package com.brivirix.driver.base.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * <pre>
   banner 使用 glide 加载图片
 * </pre>
 */
public final class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
