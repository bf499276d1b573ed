/*
 * Draws a short label into a bitmap, with the video link icon on the left and the text after it in
 * the link color, and uses that bitmap as an inline span. Text longer than 10 characters is cut to
 * 10 and followed by two dots, and an empty string gives no bitmap. The width is the measured text
 * width plus 30 px (or the screen width when more than one line is needed), plus the icon width.
 * The height is fixed at 24 dp.
 */
package com.evtaria.content.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import java.util.Arrays;

import com.evmeto.yuba.R;
import com.evtaria.content.util.ContentUtils;
import com.evtaria.content.util.DisplayUtils;

public class TextBitmapSpan extends DynamicDrawableSpan {

	private Context context;
	private Drawable drawable;

	private float textWidth;
	private float measuredWidth;

	public TextBitmapSpan(Context context, String str, int size) {
		this.context = context;

		buildDrawable(str, size);
	}

	public void buildDrawable(String str, int size){
		Bitmap bitmap = createBitmap(str, size);

		drawable = context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}


	public Bitmap createBitmap(String str, int size) {
		Bitmap bitmap = null;
		int originWidth = 0;
		int originHeight = 0;

		if (!TextUtils.isEmpty(str)) {
			// For example, "abcdefghijkl" becomes "abcdefghij..".
			if (str.length() > 10) {
				str = str.substring(0, 10);
				str += "..";
			}

			Paint paint = new Paint();
			paint.setTextSize(toPixelSize(size));
			paint.setColor(this.context.getResources().getColor(R.color.orange_video_link));
			paint.setFakeBoldText(false);
			paint.setTextSkewX(0);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setTextAlign(Paint.Align.LEFT);
			Paint.FontMetrics fm = paint.getFontMetrics();

			Bitmap bmp = null;

			try {
				bmp = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.video_hyperlink)).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This must run before splitLines, which reads measuredWidth from the field to decide
			// whether any split is needed.
			measuredWidth = measureTextWidth(paint, str);

			int scWidth = DisplayUtils.getScreenWidth(context);
			String[] lines = splitLines(str, paint, scWidth);
			// A single line keeps the measured width; two or more lines take the full screen
			// width.
			textWidth = lines.length < 2 ? measuredWidth : scWidth;
			textWidth += bmp.getWidth();
			originWidth = (int) (textWidth);
			// The height is the same for any line count, for example 72 px at density 3.
			originHeight = (int) (24 * DisplayUtils.getDensity(this.context));

			bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT);

			if (bmp != null) {
				// The icon is drawn 10 px below the top edge, with its left side at x 0; the text
				// starts right after it.
				canvas.drawBitmap(bmp, 0, 10, paint);
			}

			float fontHeight = fm.descent - fm.ascent;
			float baseline = fontHeight;
			float x = bmp.getWidth();

			// The first baseline is the font height minus 1 dp; each following line moves down by
			// leading plus font height.
			baseline -= 1 * DisplayUtils.getDensity(this.context);

			for (int i = 0; i < lines.length; i++) {
				// 多行文本显示
				str = lines[i];
				canvas.drawText(str, x, baseline, paint);
				baseline += fm.leading + fontHeight;
			}

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return bitmap;
	}

	// splits the text into lines by an estimated width of 17dp per character
	private String[] splitLines(String str, Paint paint, float limitWidth) {
		String[] lines;
		int length = str.length();

		if (measuredWidth <= limitWidth) {
			lines = new String[] {
				str
			};
			return lines;
		}

		// The starting array size is the width ratio rounded up, so 1500 over 1080 gives 2. The
		// array grows by one whenever the per-character estimate needs more lines.
		int count = (int) Math.ceil(measuredWidth / limitWidth);
		lines = new String[count];

		int start = 0;
		int n = 0;
		int i = 1;

		while (i <= length) {
			// Once the characters since start would pass the limit, the line ends one character
			// before i and the next line starts there. i is not advanced, so the check runs again
			// for the new start. For example, at density 3 each character counts as 51 px, so on a
			// 1080 px screen a line holds 21 characters.
			if (ContentUtils.dpToPx(context, (i - start) * 17) > limitWidth) {
				if (n == lines.length) {
					lines = Arrays.copyOf(lines, n + 1);
				}
				lines[n] = str.subSequence(start, i - 1).toString();
				start = i - 1;
				n++;
				continue;
			}

			i++;
		}

		if (n == lines.length) {
			lines = Arrays.copyOf(lines, n + 1);
		}
		lines[n] = str.substring(start);
		n++;

		// Trims unused slots so the result holds exactly the lines that were filled.
		return Arrays.copyOf(lines, n);
	}

	private float toPixelSize(int size) {
		return size * DisplayUtils.getDensity(context);
	}

	public float measureTextWidth(Paint mPaint,String text) {
		float width = mPaint.measureText(text);
		// Adds a fixed 30 px of slack to the measured width.
		float dw = 30;

		return width + dw;
	}
}
