/*
 * Resizes every non-null compound drawable to two styled dimension attributes by overriding
 * setCompoundDrawables. The constructor also calls the override once, so drawables declared in XML
 * are resized.
 */
package com.quamedor.easyapp.misc.widgets.sizeabledrawableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quamedor.easyapp.R;

/**
 * A TextView whose compound drawables are drawn at drawableWidth x drawableHeight (attributes;
 * the drawable's own size where one is missing).
 */
public class SizableDrawableTextView extends TextView {
    private int drawableWidth;
    private int drawableHeight;

    public SizableDrawableTextView(Context context) {
        this(context, null);
    }

    public SizableDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SizableDrawableTextView);

        // A default of 0 means unset, and the override then leaves the drawables' bounds alone.
        drawableWidth = array.getDimensionPixelSize(R.styleable.SizableDrawableTextView_drawableWidth, 0);
        drawableHeight = array.getDimensionPixelSize(R.styleable.SizableDrawableTextView_drawableHeight, 0);
        array.recycle();
        Drawable[] drawables = getCompoundDrawables();
        // The super constructor set the XML drawables while both sizes were still 0. Passing them
        // back through the override now applies the sizes just read.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            // Bounds change only when both sizes are positive; with just one of them set, no
            // drawable is resized.
            if (drawable != null && drawableWidth > 0 && drawableHeight > 0) {
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
