/*
 * Binds a SlideShows list into a SliderLayout carousel inside a recycler item, with one
 * SlideShowView per slide. setItem passes the item to setSlideShows, which rebuilds the slides
 * only when the count or the id/title/image signature differs from the last build, as recorded in
 * slideCount and slideSignature. Each page selection stops and restarts auto-cycling. Callers can
 * ask for the current slide's source view, id and url.
 */
package tv.douyu.wrapper.holder;

import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.model.bean.SlideShow;
import tv.douyu.model.bean.SlideShows;
import tv.douyu.widget.SlideShowView;

public class SlideShowsHolder extends RecyclerHolder implements ViewPagerEx.OnPageChangeListener {
    /**
     * Together with slideSignature, this records what the current sliders were built from; 0 and
     * null mean nothing has been built yet.
     */
    private int slideCount = 0;
    private String slideSignature;
    private SliderLayout slider;

    @Override
    public void setItem(Object object) {
        setSlideShows(((SlideShows) object));
    }

    public SlideShowsHolder(View itemView) {
        super(itemView);

        slider = (SliderLayout) itemView.findViewById(R.id.slideshow_pager);
        slider.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        // Sets 5000 ms between automatic page changes.
        slider.setDuration(5000L);
        slider.addOnPageChangeListener(this);
    }

    public View getSrcView() {
        return slider.getCurrentSlider().getView().findViewById(R.id.slideshow_src);
    }

    public String getCurrentId() {
        // The cast holds because setSlideShows only ever adds SlideShowView instances to the
        // slider.
        SlideShowView slideShowView = (SlideShowView) slider.getCurrentSlider();

        return slideShowView != null ? slideShowView.getSlideId() : null;
    }

    public String getCurrentUrl() {
        SlideShowView slideShowView = (SlideShowView) slider.getCurrentSlider();

        return slideShowView != null ? slideShowView.getUrl() : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets the auto cycle after every page change, whether the page was swiped or advanced
        // automatically.
        stopCycle();
        startCycle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void clearSliders() {
        // slideCount and the signature are reset here, so a later setSlideShows rebuilds the slides.
        slider.removeAllSliders();
        slideCount = 0;
        slideSignature = null;
    }

    public void setSlideShows(SlideShows slideShows) {
        // A null or empty list is ignored, so the previous slides stay on screen; clearSliders is
        // the way to remove them.
        if (slideShows != null && slideShows.size() > 0) {
            // Sliders are rebuilt only when the number or content of slides changes
            String signature = signatureOf(slideShows);
            // For example, the same two slides with one title edited keep slideCount at 2 but
            // produce a different signature, so the slides are rebuilt.
            if (slideShows.size() != slideCount || !signature.equals(slideSignature)) {
                // The id, title and image of every slide are compared, not only the count.
                slider.removeAllSliders();
                slideSignature = signature;
                SlideShowView slideShowView;
                SlideShow slideShow;

                slideCount = slideShows.size();
                for (int index = 0; index < slideShows.size(); index++) {
                    slideShow = slideShows.get(index);
                    slideShowView = new SlideShowView(itemView.getContext(), R.drawable.loading_16x9, R.drawable.retry_16x9);
                    slideShowView.setSlideId(slideShow.getId());
                    slideShowView.description(slideShow.getTitle());
                    slideShowView.image(slideShow.getPic_url());
                    slider.addSlider(slideShowView);
                }
            }
        }
    }

    /**
     * Joins each slide's id, title and image url with newline separators into one string; a null
     * field is appended as the text "null" by StringBuilder.
     */
    private static String signatureOf(SlideShows slideShows) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < slideShows.size(); index++) {
            SlideShow slideShow = slideShows.get(index);
            builder.append(slideShow.getId()).append('\n')
                    .append(slideShow.getTitle()).append('\n')
                    .append(slideShow.getPic_url()).append('\n');
        }
        return builder.toString();
    }

    public void startCycle() {
        slider.startAutoCycle();
    }

    public void stopCycle() {
        slider.stopAutoCycle();
    }
}
