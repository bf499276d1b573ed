/*
 * Draws a GIF, or any other image the platform can decode, as a Drawable: open() first tries Movie
 * and, if that fails, falls back to a single Bitmap. For a Movie, a ValueAnimator counts whole
 * milliseconds from 0 to the movie's duration. Each update stores that time and invalidates, and
 * draw() renders the Movie frame at that time, or the first frame whenever the animator is not
 * running. destroy() cancels playback and releases the stream and bitmap, and open(InputStream)
 * calls it first, so one instance can be reloaded.
 */
package com.quamedor.easyapp.widgets.gif;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.view.animation.LinearInterpolator;

import com.quamedor.easyapp.misc.widgets.IDestroyable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener, Animatable, IDestroyable {
    private boolean mAutoRepeat = false;
    private Bitmap mBitmap = null;
    /**
     * Movie length in milliseconds, used both as the animator's end value and as its duration.
     */
    private int mDuration = 0;
    /**
     * -1 is reported as the intrinsic size until an image has been decoded.
     */
    private int mHeight = -1;
    private Movie mMovie = null;
    /**
     * Stays open while a Movie is loaded and is closed only by destroy(); for bitmaps it is closed
     * right after decoding.
     */
    private InputStream mStream = null;
    /**
     * Current playback position in milliseconds, written by onAnimationUpdate() and read by
     * draw().
     */
    private int mTime = 0;
    private int mWidth = -1;
    private ValueAnimator mAnimator = new ValueAnimator();

    public GifDrawable() {
        // A repeat count of 0 runs the timeline once, so a non-repeating GIF plays once per start().
        mAnimator.setRepeatCount(0);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(this);
    }

    private void cancel() {
        mAnimator.cancel();
    }

    @Override
    public void destroy() {
        cancel();
        // Leaves the drawable empty, so draw() paints nothing and the sizes are back to -1 until
        // the next open().
        mWidth = -1;
        mHeight = -1;
        mMovie = null;
        if (mStream != null) {
            try {
                mStream.close();
            } catch (IOException e) {

            }
            mStream = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMovie != null) {
            // Once the animator has ended or been stopped, the first frame is shown rather than
            // the last one.
            if (this.isRunning()) {
                this.playAt(canvas, mTime);
            } else {
                this.playAt(canvas, 0);
            }
        } else if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public boolean isAutoRepeat() {
        return mAutoRepeat;
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value is the position in milliseconds, for example 400 halfway through an
        // 800 ms GIF.
        mTime = (int) animator.getAnimatedValue();
        this.invalidateSelf();
    }

    public void open(@NonNull File file) {
        try {
            this.open(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            // A missing file opens no stream, and with no Movie, start() does nothing.
            mMovie = null;
        }
    }

    private void open(InputStream stream) {
        try {
            // Releases any previous image and stops its playback before the new data is read.
            this.destroy();
            // Marked, so that data Movie cannot decode is read again from its start as a bitmap.
            mStream = stream == null || stream.markSupported() ? stream : new BufferedInputStream(stream);
            if (mStream != null) {
                // A limit of Integer.MAX_VALUE keeps the mark valid however many bytes Movie
                // consumed.
                mStream.mark(Integer.MAX_VALUE);
                mMovie = Movie.decodeStream(mStream);
                if (mMovie != null) {
                    mWidth = mMovie.width();
                    mHeight = mMovie.height();
                    mDuration = mMovie.duration();
                    // A zero duration becomes 1000 ms, so the animator still has a span to run
                    // over.
                    if (mDuration == 0) {
                        mDuration = 1000;
                    }
                } else {
                    // Rewinds to the mark so BitmapFactory sees the data from its first byte.
                    mStream.reset();
                    mBitmap = BitmapFactory.decodeStream(mStream);
                    if (mBitmap != null) {
                        mWidth = mBitmap.getWidth();
                        mHeight = mBitmap.getHeight();
                    }
                    mStream.close();
                    mStream = null;
                }
            } else {
                mMovie = null;
            }
        } catch (IOException e) {
            mMovie = null;
        }
        // Runs after failures as well, so the view redraws with whatever state is left.
        this.invalidateSelf();
    }

    public void open(@NonNull Context context, @RawRes int imageResId) {
        try {
            this.open(context.getResources().openRawResource(imageResId));
        } catch (Resources.NotFoundException ex) {
            // An unknown id, 0 included, throws before any stream is opened, and no Movie is kept.
            mMovie = null;
        }
    }

    private void playAt(Canvas canvas, int time) {
        // Frames are always drawn at the canvas origin, with no scaling to the drawable's bounds.
        mMovie.setTime(time);
        mMovie.draw(canvas, 0, 0);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    public void setAutoRepeat(boolean autoRepeat) {
        if (mAutoRepeat != autoRepeat) {
            mAutoRepeat = autoRepeat;
            if (mAutoRepeat) {
                // INFINITE restarts the timeline from 0 after each pass, so the GIF loops until
                // stop().
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            } else {
                mAnimator.setRepeatCount(0);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {

    }

    @Override
    public void start() {
        if (mMovie != null) {
            // Only an idle animator is reset, so calling start() during playback does not jump
            // back to frame 0.
            if (!this.isRunning()) {
                this.cancel();
                // The linear interpolator makes the value equal the elapsed time, for example 250
                // after 250 ms.
                mAnimator.setIntValues(0, mDuration);
                mAnimator.setDuration(mDuration);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.start();
            }
        }
    }

    @Override
    public void stop() {
        if (mMovie != null) {
            if (this.isRunning()) {
                this.cancel();
            }
        }
    }
}
