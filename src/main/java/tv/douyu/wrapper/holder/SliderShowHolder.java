/*
 * Builds and fills one page of a ConvenientBanner slideshow. createView inflates the slide layout
 * and injects its views into this object, and UpdateUI loads the slide's picture URL and title
 * into them. Because UpdateUI uses fields that only the injection sets, createView must run first
 * on the same instance.
 */
package tv.douyu.wrapper.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.injection.annotations.InjectView;

import tv.douyu.R;
import tv.douyu.model.bean.SliderShow;

public class SliderShowHolder implements Holder<SliderShow> {
    @InjectView
    SimpleDraweeView slidershow_src;
    @InjectView
    TextView slidershow_title;

    @Override
    public void UpdateUI(Context context, int position, SliderShow data) {
        // The picture URL string is parsed into a Uri so the drawee view can load it.
        slidershow_src.setImageURI(Uri.parse(data.getPic_url()));
        slidershow_title.setText(data.getTitle());
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null root and not attached, so layout_ attributes on the layout's root
        // element are not applied from any parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_slidershow, null, false);

        // Injection has to come after inflation, since the fields are found inside itemView.
        Injection.inject(this, itemView);
        return itemView;
    }
}
