package tv.douyu.wrapper.holder;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.model.bean.SlideShow;
import tv.douyu.model.bean.SlideShows;
import tv.douyu.widget.SlideShowView;

public class SlideShowsHolder extends RecyclerHolder implements ViewPager.OnPageChangeListener {
    private int slideCount = 0;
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
        // Waits 5000 ms between automatic slide changes.
        slider.setDuration(5000L);
    }

    public View getSrcView() {
        return slider.getCurrentSlider().getView().findViewById(R.id.slideshow_src);
    }

    public String getCurrentId() {
        // The cast relies on every slide being a SlideShowView, as setSlideShows adds them;
        // returns null when no slide is current.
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
        // Stopping then starting the cycle resets the auto-advance timer, so a newly selected
        // slide stays its full 5000 ms.
        stopCycle();
        startCycle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void clearSliders() {
        // slideCount is not reset here, so a later setSlideShows with the same count will not
        // rebuild the slides.
        slider.removeAllSliders();
    }

    public void setSlideShows(SlideShows slideShows) {
        // Null or empty input leaves the current slides and slideCount unchanged.
        if (slideShows != null && slideShows.size() > 0) {
            // Sliders are rebuilt only when the number of slides changes
            if (slideShows.size() != slideCount) {
                // A new list of the same size keeps the old slides, because only the count is
                // compared.
                slider.removeAllSliders();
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

    public void startCycle() {
        slider.startAutoCycle();
    }

    public void stopCycle() {
        slider.stopAutoCycle();
    }
}
