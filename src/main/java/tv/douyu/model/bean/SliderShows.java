package tv.douyu.model.bean;

import java.util.ArrayList;

/**
 * The banner's slides, one list item of the recommend page.
 */
public class SliderShows extends ArrayList<SliderShow> {
}
