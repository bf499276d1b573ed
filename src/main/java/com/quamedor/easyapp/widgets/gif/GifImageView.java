/*
 * Shows a GifDrawable in an ImageView and forwards the Animatable calls to it. The constructor
 * reads autoPlay, autoRepeat and android:src from the styled attributes, loads that resource into
 * the drawable and installs it once; later loads reuse the same drawable. While autoPlay is set,
 * playback starts on attach and after each open(), and detaching always stops it. stop() clears
 * autoPlay, so later attaches and opens stay still until start() is called.
 */
package com.quamedor.easyapp.widgets.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quamedor.easyapp.R;

import java.io.File;

public class GifImageView extends ImageView implements Animatable {
    private boolean mAutoPlay = false;
    private GifDrawable mGifDrawable;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifImageViewStyle);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifImageView, defStyleAttr, 0);
        mAutoPlay = array.getBoolean(R.styleable.GifImageView_autoPlay, false);
        boolean autoRepeat = array.getBoolean(R.styleable.GifImageView_autoRepeat, false);
        // Without a src the id is 0, so the drawable opens nothing and stays empty.
        @RawRes int imageResId = array.getResourceId(R.styleable.GifImageView_android_src, 0);
        array.recycle();

        // Movie frames are drawn on a software layer rather than a hardware-accelerated canvas.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        mGifDrawable = new GifDrawable();
        mGifDrawable.setAutoRepeat(autoRepeat);
        mGifDrawable.open(this.getContext(), imageResId);
        super.setImageDrawable(mGifDrawable);
    }

    @Override
    public boolean isRunning() {
        return mGifDrawable.isRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) {
            this.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mGifDrawable.stop();
        super.onDetachedFromWindow();
    }

    public void open(@NonNull File file) {
        mGifDrawable.open(file);
        if (mAutoPlay) {
            this.start();
        }
    }

    public void open(@RawRes int imageResId) {
        mGifDrawable.open(this.getContext(), imageResId);
        if (mAutoPlay) {
            this.start();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Routes to open() so the GifDrawable stays installed instead of being replaced by a plain
        // drawable.
        this.open(resId);
    }

    @Override
    public void start() {
        mGifDrawable.start();
    }

    @Override
    public void stop() {
        // Cleared so that a later attach or open() does not restart playback on its own.
        mAutoPlay = false;
        mGifDrawable.stop();
    }
}
