/*
 * A picture item in the content list. It places an image view in a wrapper with a bottom margin
 * and, on tap, opens the screen registered under id 1002 with all image urls and this image's
 * position. imageUrls must be filled before createView, which DetailGroup does when it syncs urls.
 * The context must be an Activity for the transition call.
 */
package com.evtaria.content.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmeto.yuba.R;
import com.evtaria.content.ActivityRouter;
import com.evtaria.content.util.DisplayUtils;

public class ImageElement implements View.OnClickListener, Element {

    public String selectedUrl;
    public String[] imageUrls;

    private ImageView imageView;

    private int index;

    private Context context;

    @Override
    public View createView(Context context) {
        this.context = context;

        // Finds the position of selectedUrl in the shared list. With duplicate urls the last match
        // wins, and with no match index stays 0.
        for (int i = 0, length = imageUrls.length; i < length; i++) {
            String url = imageUrls[i];
            if (url.equals(selectedUrl)) {
                this.index = i;
            }
        }
        LinearLayout layout = new LinearLayout(this.context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin is 17 dp in pixels, for example 34 px at density 2.
        params.setMargins(0, 0, 0, (int) (17 * DisplayUtils.getDensity(context)));
        layout.addView(imageView, params);
        bindImageClick();
        imageView.setOnClickListener(this);
        return layout;
    }

    private void bindImageClick() {
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        intent.setClass(context, ActivityRouter.getInstance().resolveClass(1002));
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        context.startActivity(intent);

        ((Activity)context).overridePendingTransition(R.anim.image_into_anim,R.anim.image_out_anim);
    }
}
