// Stand-in for the youth Banner library: a small working banner. start() hands each image to the
// ImageLoader (one ImageView per image), shows the first one and then the next every few seconds,
// in turn, until the view is detached.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % getChildCount());
            handler.postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept only; this stand-in draws no indicator. */
    public void setIndicatorGravity(int gravity) {
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner start() {
        handler.removeCallbacks(next);
        removeAllViews();
        for (Object path : images) {
            ImageView imageView = new ImageView(getContext());
            // The loader may set its own layout params; addView then converts them for this layout.
            imageLoader.displayImage(getContext(), path, imageView);
            addView(imageView);
        }
        if (getChildCount() > 0) {
            show(0);
        }
        if (getChildCount() > 1) {
            handler.postDelayed(next, DELAY_MILLIS);
        }
        return this;
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
