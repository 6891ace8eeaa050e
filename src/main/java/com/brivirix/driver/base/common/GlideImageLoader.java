package com.brivirix.driver.base.common;

import android.content.Context;
import android.widget.ImageView;

import com.brivirix.driver.ImageLoader;

/**
 * <pre>
   banner 使用 glide 加载图片
 * </pre>
 */
public final class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.brivirix.driver.ImageLoader.with(context).load(path).into(imageView);
    }
}
