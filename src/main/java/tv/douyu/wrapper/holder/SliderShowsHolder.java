package tv.douyu.wrapper.holder;

import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.b.a;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.SliderShow;
import tv.douyu.model.bean.SliderShows;

public class SliderShowsHolder extends RecyclerHolder implements a {
    @InjectView
    ConvenientBanner<SliderShow> slidershows_banner;
    private SliderShows shows;

    public SliderShowsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public Object a() {
        return createItemHolder();
    }

    public SliderShowHolder createItemHolder() {
        return new SliderShowHolder();
    }

    public SliderShow getCurrentShow() {
        // Returns null until setShows has given a list.
        return shows == null ? null : shows.get(slidershows_banner.b());
    }

    @Override
    public void setItem(Object item) {
        setShows((SliderShows) item);
    }

    public void setShows(SliderShows shows) {
        // Kept so getCurrentShow can index into it.
        this.shows = shows;

        slidershows_banner.a(this, this.shows);
    }

    public void startAutoPlay() {
        slidershows_banner.a(5000);
    }

    public void stopAutoPlay() {
        slidershows_banner.a();
    }
}
