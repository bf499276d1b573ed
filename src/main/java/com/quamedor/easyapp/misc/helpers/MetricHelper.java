/*
 * Reads the system display metrics when the class loads. The values stay fixed afterwards, for
 * example across a rotation.
 */
package com.quamedor.easyapp.misc.helpers;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's metrics, read once.
 */
public class MetricHelper {
    public static float Density;
    public static int   WidthPixels;
    public static int   HeightPixels;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        Density = metrics.density;
        WidthPixels = metrics.widthPixels;
        HeightPixels = metrics.heightPixels;
    }

    /**
     * Pixels of a length in dp.
     */
    public static float getPixel(float dp) {
        // For example, 16 dp at density 2.0 gives 32 pixels.
        return dp * Density;
    }
}
