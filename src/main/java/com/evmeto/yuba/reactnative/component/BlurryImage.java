/*
 * A React Native view manager that shows an image from the imageURL prop in a Fresco drawee view,
 * blurred by a postprocessor before display. Setting a non-empty URL builds a new image request
 * that carries the shared blur postprocessor; an empty or null URL leaves the view's current
 * controller in place. The postprocessor blurs the decoded bitmap in place with two passes of a
 * sliding weighted window. The first pass runs along each row into per-channel arrays, and the
 * second runs down each column back into the pixel array.
 */
package com.evmeto.yuba.reactnative.component;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

/**
 * 对图片进行高斯模糊
 *
 */
public class BlurryImage extends SimpleViewManager<SimpleDraweeView> {

    public BlurryImage() {
        super();
    }

    /**
     * The component name JavaScript uses to create this view; getName must return it.
     */
    public static final String REACT_CLASS = "YubaSDKBlurryImage";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected SimpleDraweeView createViewInstance(ThemedReactContext reactContext) {
        return new SimpleDraweeView(reactContext);

    }

    @ReactProp(name = "imageURL")
    public void imageURL(SimpleDraweeView simpleDraweeView, @Nullable String imageURL) {
        if (!TextUtils.isEmpty(imageURL)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageURL))
                            .setPostprocessor(blurPostprocessor).build())
                    .build();
            simpleDraweeView.setController(controller);
        }

    }

    /**
     * One postprocessor instance per manager, shared by every view it configures; process uses
     * only local variables, so calls for different images do not share data.
     */
    Postprocessor blurPostprocessor = new BasePostprocessor() {
        @Override
        public String getName() {
            return "blurPostprocessor";
        }

        /**
         * Stack blur with a radius of 10: a horizontal pass into separate channel
         * arrays, then a vertical pass back into the pixels, keeping the alpha.
         */
        @Override
        public void process(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The whole bitmap is read into one array, row by row, with width as the stride.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            int widthMax = width - 1;
            int heightMax = height - 1;
            int size = width * height;

            int[] red = new int[size];
            int[] green = new int[size];
            int[] blue = new int[size];
            // Holds, for each output position, the index of the pixel entering the window; it is
            // filled during the first row or column and reused for the rest, and the vertical pass
            // overwrites it.
            int[] edge = new int[Math.max(width, height)];

            // lookup table dividing a weighted sum by 121, the sum of the weights
            int[] divideTable = new int[30976];
            // The weights 11 - |i| for i from -10 to 10 add up to 11 + 2 × 55 = 121, and the
            // largest sum, 255 × 121 = 30855, stays below the 30976 = 256 × 121 entries.
            for (int i = 0; i < 30976; i++) {
                divideTable[i] = i / 121;
            }

            // Ring of 21 window entries, one per offset from -10 to 10, each holding red, green
            // and blue.
            int[][] stack = new int[21][3];

            int rowOffset = 0;
            int pixelIndex = 0;
            for (int y = 0; y < height; y++) {
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                for (int i = -10; i <= 10; i++) {
                    // Offsets left of the row start clamp to the first pixel and those past the
                    // end clamp to the last, so edges repeat their border pixel.
                    int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + pixelIndex];
                    int[] entry = stack[i + 10];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = 11 - Math.abs(i);
                    rSum += entry[0] * weight;
                    gSum += entry[1] * weight;
                    bSum += entry[2] * weight;
                    // outSum holds the 11 entries at or left of the centre and inSum the 10 to the
                    // right; each step subtracts outSum and adds inSum, which shifts every weight
                    // by one.
                    if (i > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                }
                int stackPointer = 10;
                for (int x = 0; x < width; x++) {
                    red[pixelIndex] = divideTable[rSum];
                    green[pixelIndex] = divideTable[gSum];
                    blue[pixelIndex] = divideTable[bSum];

                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;

                    // (stackPointer + 11) % 21 is the oldest, leftmost entry; it is removed from
                    // outSum and overwritten with the pixel entering on the right.
                    int[] entry = stack[(stackPointer - 10 + 21) % 21];
                    rOutSum -= entry[0];
                    gOutSum -= entry[1];
                    bOutSum -= entry[2];

                    if (y == 0) {
                        // For x = 5 the entering pixel is column 16, capped at widthMax near the
                        // right edge.
                        edge[x] = Math.min(x + 10 + 1, widthMax);
                    }
                    int pixel = pixels[edge[x] + rowOffset];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;

                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];

                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;

                    // The entry now at the centre moves from the incoming side to the outgoing
                    // side.
                    stackPointer = (stackPointer + 1) % 21;
                    entry = stack[stackPointer];

                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];

                    rInSum -= entry[0];
                    gInSum -= entry[1];
                    bInSum -= entry[2];

                    pixelIndex++;
                }
                rowOffset += width;
            }

            for (int x = 0; x < width; x++) {
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                // Starts ten rows above the top; Math.max clamps those rows to row 0, so the top
                // edge repeats its border as the left edge did.
                int rowStart = -10 * width;
                for (int i = -10; i <= 10; i++) {
                    int index = Math.max(0, rowStart) + x;
                    int[] entry = stack[i + 10];
                    entry[0] = red[index];
                    entry[1] = green[index];
                    entry[2] = blue[index];
                    int weight = 11 - Math.abs(i);
                    rSum += red[index] * weight;
                    gSum += green[index] * weight;
                    bSum += blue[index] * weight;
                    if (i > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                    // Stops advancing at the last row, so images shorter than 11 rows repeat their
                    // bottom row.
                    if (i < heightMax) {
                        rowStart += width;
                    }
                }
                int position = x;
                int stackPointer = 10;
                for (int y = 0; y < height; y++) {
                    // keep the original alpha
                    pixels[position] = (0xff000000 & pixels[position])
                            | divideTable[rSum] << 16
                            | divideTable[gSum] << 8
                            | divideTable[bSum];

                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;

                    int[] entry = stack[(stackPointer - 10 + 21) % 21];
                    rOutSum -= entry[0];
                    gOutSum -= entry[1];
                    bOutSum -= entry[2];

                    if (x == 0) {
                        // Stored already multiplied by width, so index is a direct array position
                        // for any column.
                        edge[y] = Math.min(y + 11, heightMax) * width;
                    }
                    int index = edge[y] + x;
                    entry[0] = red[index];
                    entry[1] = green[index];
                    entry[2] = blue[index];

                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];

                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;

                    stackPointer = (stackPointer + 1) % 21;
                    entry = stack[stackPointer];

                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];

                    rInSum -= entry[0];
                    gInSum -= entry[1];
                    bInSum -= entry[2];

                    position += width;
                }
            }

            // Writes the blurred pixels back into the same bitmap Fresco passed in, and Fresco
            // then displays that bitmap.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    };
}
