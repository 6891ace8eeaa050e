// Stand-in for youth Banner (com.youth.banner.Banner): the library is not served here in a version
// that works beside the support library 28 the app uses. A FrameLayout that shows the current image
// in one ImageView through the ImageLoader, with a dot indicator along the bottom; with auto play
// it moves to the next image every two seconds, wrapping around. Page transitions are not drawn.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class Banner extends FrameLayout {

    private static final int DELAY_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final TextView indicatorView;
    private List<?> images;
    private ImageLoader imageLoader;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private boolean autoPlay = true;
    private int current;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && count() > 1) {
                show((current + 1) % count());
                mainHandler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(0xffffffff);
        addView(indicatorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Any indicator style other than CIRCLE_INDICATOR shows no indicator. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /** The list is kept, not copied: start() shows what it holds then. */
    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Accepted and ignored: the stand-in draws no page transition. */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    /** CENTER centres the indicator along the bottom edge; any other value puts it at the bottom left. */
    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    /** Shows the first image and, with auto play, starts moving through the images. */
    public Banner start() {
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        // The library's RIGHT value puts the indicator at the bottom right; here every value
        // except CENTER goes to the bottom left.
        params.gravity = Gravity.BOTTOM | (indicatorGravity == BannerConfig.CENTER
                ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        indicatorView.setLayoutParams(params);
        if (count() > 0) {
            show(0);
        } else {
            imageView.setImageDrawable(null);
            indicatorView.setText("");
        }
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        mainHandler.removeCallbacks(nextTask);
        if (autoPlay && count() > 1) {
            mainHandler.postDelayed(nextTask, DELAY_MS);
        }
    }

    public void stopAutoPlay() {
        mainHandler.removeCallbacks(nextTask);
    }

    private int count() {
        return images != null ? images.size() : 0;
    }

    private void show(int position) {
        current = position;
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), images.get(position), imageView);
        }
        StringBuilder dots = new StringBuilder();
        // The library draws page numbers for NUM_INDICATOR; this stub draws nothing for any style
        // but CIRCLE_INDICATOR.
        if (bannerStyle == BannerConfig.CIRCLE_INDICATOR) {
            for (int i = 0; i < count(); i++) {
                dots.append(i == position ? '●' : '○');
            }
        }
        indicatorView.setText(dots);
    }
}
