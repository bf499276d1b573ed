/*
 * Hosts a ConvenientBanner in a recycler row and feeds it a SliderShows list. setShows stores the
 * list and hands the banner this holder as its page factory, so the banner gets each page from
 * createHolder, which builds a new SliderShowHolder. getCurrentShow maps the banner's current
 * index back into the stored list, and startAutoPlay and stopAutoPlay switch automatic paging on
 * and off.
 */
package tv.douyu.wrapper.holder;

import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.SliderShow;
import tv.douyu.model.bean.SliderShows;

public class SliderShowsHolder extends RecyclerHolder implements CBViewHolderCreator {
    @InjectView
    ConvenientBanner<SliderShow> slidershows_banner;
    /**
     * The last list given to setShows. It stays null until then, and getCurrentShow returns null
     * in that case.
     */
    private SliderShows shows;

    public SliderShowsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public Object createHolder() {
        return createItemHolder();
    }

    public SliderShowHolder createItemHolder() {
        return new SliderShowHolder();
    }

    public SliderShow getCurrentShow() {
        // The banner's current page index is used directly as a list index, so the stored list and
        // the banner's pages must stay in step.
        return shows == null ? null : shows.get(slidershows_banner.getCurrentItem());
    }

    @Override
    public void setItem(Object item) {
        setShows((SliderShows) item);
    }

    public void setShows(SliderShows shows) {
        this.shows = shows;

        // Passing this as the creator means every page built for this list comes from createHolder
        // below.
        slidershows_banner.setPages(this, this.shows);
    }

    public void startAutoPlay() {
        // Pages turn automatically every 5000 ms, that is every five seconds, until stopAutoPlay
        // is called.
        slidershows_banner.startTurning(5000);
    }

    public void stopAutoPlay() {
        slidershows_banner.stopTurning();
    }
}
