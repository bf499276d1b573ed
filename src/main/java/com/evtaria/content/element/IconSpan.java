/*
 * An inline text span that draws a bitmap resource in place of the characters it covers. The
 * constructor loads the resource as a bitmap and fixes the drawable's bounds at its intrinsic
 * size. getSize reports that width and rewrites the line's font metrics around the icon height.
 * draw moves the icon down from the line top by an offset that depends on screen density.
 */
package com.evtaria.content.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.evtaria.content.util.DisplayUtils;

public class IconSpan extends DynamicDrawableSpan {

    private Context mContext;
    private Drawable mDrawable;

    public IconSpan(Context context, int resourceId) {
        this(context, resourceId, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    public IconSpan(Context context, int resourceId, int verticalAlignment) {
        super(verticalAlignment);
        mContext = context;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        float deviceDensity = DisplayUtils.getDensity(mContext);
        opt.inSampleSize = 1;
        if (deviceDensity == 2) {
            opt.inSampleSize = 2;
        }

        Bitmap bm = null;
        try {
            // Any failure here, such as a resource that is not a BitmapDrawable, is caught and
            // leaves bm null, so the drawable below is built without a bitmap.
            bm = ((BitmapDrawable) mContext.getResources().getDrawable(resourceId)).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context != null) {
            mDrawable = new BitmapDrawable(context.getResources(), bm);
        } else {
            mDrawable = new BitmapDrawable(bm);
        }
        int intrinsicWidth = mDrawable.getIntrinsicWidth();
        int intrinsicHeight = mDrawable.getIntrinsicHeight();
        // Negative intrinsic sizes are clamped to 0, so the bounds are never negative.
        mDrawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Example: top 0, bottom 60, icon height 30 gives (60 - 30) / 3 = 10. Above density 2 the
        // icon is centred instead, which gives 15, since bounds.top is 0 from the constructor.
        int transY = top + (bottom - top - d.getBounds().bottom) / 3;
        if (DisplayUtils.getDensity(mContext) > 2) {
            transY = top + (bottom - top - d.getBounds().bottom - d.getBounds().top) / 2;
        }

        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();

            int textHeight = pfm.bottom - pfm.top;
            int iconHeight = rect.bottom - rect.top;

            // Example: text height 30 and icon height 40 give a descent of 20 - 10 = 10 and an
            // ascent of -(20 + 10) = -30. The line is then as tall as the icon, give or take one
            // pixel from integer division when the height is odd.
            int fontBottom = iconHeight / 2 - textHeight / 3;
            int fontTop = iconHeight / 2 + textHeight / 3;

            fm.descent = fontBottom; // 调整下边框在屏幕上的位置
            fm.bottom = fontBottom;

            fm.top = -fontTop;//图像框在屏幕上下位置
            fm.ascent = -fontTop; //文字框顶部位置
        }
        return rect.right;
    }
}
