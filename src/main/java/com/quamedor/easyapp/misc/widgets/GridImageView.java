package com.quamedor.easyapp.misc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image cut into a grid of COLUMNS x ROWS cells (a picture captcha): a tap tells the listener
 * the cell, and getBitmap gives a cell's part of the image.
 */
public class GridImageView extends ImageView {
    public static final int COLUMNS = 3;
    public static final int ROWS    = 3;

    public interface OnGridClickListener {
        void onGridClick(int col, int row);
    }

    private OnGridClickListener listener;
    private Bitmap              bitmap;

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGridClickListener(OnGridClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * The cell's part of the image, null without an image.
     */
    public Bitmap getBitmap(int col, int row) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth() / COLUMNS;
        int height = bitmap.getHeight() / ROWS;

        return Bitmap.createBitmap(bitmap, col * width, row * height, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(COLUMNS - 1, Math.max(0, (int) (event.getX() * COLUMNS / getWidth())));
            int row = Math.min(ROWS - 1, Math.max(0, (int) (event.getY() * ROWS / getHeight())));

            listener.onGridClick(col, row);
        }

        return true;
    }
}
