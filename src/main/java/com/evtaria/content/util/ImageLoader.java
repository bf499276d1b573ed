/*
 * Shows an image from a URI in a zoomable Fresco view. It first installs a new hierarchy that fits
 * the image centred, fades it in over 300 ms and shows a placeholder and a progress drawable. It
 * then attaches a controller for the URI that starts animated images on its own.
 */
package com.evtaria.content.util;

import android.content.Context;
import android.net.Uri;

import com.evmeto.yuba.R;
import com.evmeto.yuba.widget.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

public class ImageLoader {


    public static void loadImage(Context ctx, ZoomableDraweeView image, Uri url) {

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(image.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setPlaceholderImage(ctx.getResources().getDrawable(R.drawable.default_square_big), ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(ctx.getResources().getDrawable(R.drawable.progress_circle), ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        // Each call replaces both the hierarchy and the controller, so nothing from an earlier
        // load carries over.
        image.setHierarchy(hierarchy);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true);
        image.setController(controller.build());
    }
}
