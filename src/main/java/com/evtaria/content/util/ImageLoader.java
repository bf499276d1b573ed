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


    /**
     * Builds a new hierarchy and controller on every call, replacing whatever the view showed
     * before. The builder takes the view's resources, while both drawables come from ctx.
     */
    public static void loadImage(Context ctx, ZoomableDraweeView image, Uri url) {

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(image.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .a(300)
                .e(ScalingUtils.ScaleType.c)
                .a(ctx.getResources().getDrawable(R.drawable.default_square_big), ScalingUtils.ScaleType.c)
                .b(ctx.getResources().getDrawable(R.drawable.progress_circle), ScalingUtils.ScaleType.f)
                .t();
        image.setHierarchy(hierarchy);

        PipelineDraweeControllerBuilder controller = (PipelineDraweeControllerBuilder) Fresco.a()
                .a(url)
                .a(true);
        image.setController(controller.l());
    }
}
