package tv.douyu.model.bean;

/**
 * A slide of the older banner.
 */
public class SlideShow extends SliderShow {
}
