/*
 * An inline image span that shows an emoticon PNG from the emoticons asset folder, scaled for
 * screen density, and centers it on its line. The bitmap is loaded once in the constructor. draw
 * and getSize both read the drawable's bounds, and getSize adjusts the line metrics so that the
 * image fits.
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

import java.io.IOException;
import java.io.InputStream;

public class EmoticonSpan extends DynamicDrawableSpan {

	private Context context;
	private Drawable drawable;

	public EmoticonSpan(Context context, String name) {
		this(context, name, ALIGN_BASELINE);
	}

	public EmoticonSpan(Context context, String name, int verticalAlignment) {
		super(verticalAlignment);

		this.context = context;

		BitmapFactory.Options options = new BitmapFactory.Options();
		float density = DisplayUtils.getDensity(this.context);
		options.inSampleSize = 1;

		// On density 2.0 screens the bitmap is decoded at half size (sample size 2); every other
		// density decodes at full size.
		if (density == 2.0f) {
			options.inSampleSize = 2;
		}

		Bitmap bitmap = null;

		try {
			// the "_s" variant is tried first on 3x screens
			bitmap = decodeAsset("emoticons/" + (density == 3.0f ? name + "_s" : name) + ".png", options);
		} catch (Exception e) {
			// Reached only when the first open or decode throws. On densities other than 3.0 this
			// retries the same path; if both attempts fail, bitmap stays null.
			try {
				bitmap = decodeAsset("emoticons/" + name + ".png", options);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();
		}


		this.drawable = context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);


		int width = this.drawable.getIntrinsicWidth();
		int height = this.drawable.getIntrinsicHeight();
		// Negative intrinsic sizes are clamped to 0 so the bounds never go negative.
		this.drawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
	}

	private Bitmap decodeAsset(String path, BitmapFactory.Options options) throws IOException {
		InputStream in = this.context.getAssets().open(path);
		// The stream is closed in finally even when decoding throws; a failure while closing is
		// ignored.
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public Drawable getDrawable() {
		return this.drawable;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// drawable居中显示
		canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
		b.draw(canvas);
		canvas.restore();
	}


	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			// fit the line metrics to the drawable height
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			// For example, a 60 px image on a 40 px font gives below 10 and above 50, so the line
			// is 60 px tall with the image centered on the text.
			int below = drHeight / 2 - fontHeight / 2;
			int above = fontHeight / 2 + drHeight / 2;

			fm.ascent = -above;
			fm.top = -above;
			fm.bottom = below;
			fm.descent = below;
		}

		// The span's width is the drawable's right edge, which equals its width because the left
		// edge is 0.
		return rect.right;
	}
}
