package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.model.bean.SliderShow;
import tv.douyu.model.bean.SliderShows;

/**
 * Reads the banner slides, {"error": n, "data": [slide, ...]}, into a list holding one SliderShows
 * item (none when there are no slides), so the whole banner is one row.
 */
public class SlideShowsParser implements IListParser<Object> {
    @NonNull
    @Override
    public ListResult<Object> parse(String s) {
        ListResult<SliderShow> slides = Parser.parseList(s, SliderShow.class, "error", "data", "data");
        ListResult<Object> result = new ListResult<>();

        result.setFlag(slides.getFlag());
        result.setMessage(slides.getMessage());
        if (slides.getList() != null) {
            List<Object> items = new ArrayList<>();

            if (!slides.getList().isEmpty()) {
                SliderShows shows = new SliderShows();

                shows.addAll(slides.getList());
                items.add(shows);
            }
            result.setList(items);
        }

        return result;
    }
}
