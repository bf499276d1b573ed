package tv.douyu.model.bean;

import java.util.ArrayList;

/**
 * The older banner's slides.
 */
public class SlideShows extends ArrayList<SlideShow> {
}
