/*
 * Shows one search keyword in a recycler row. The injector fills the text field, and setItem casts
 * each list item to a String and writes it into that field.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

public class SearchKeywordHolder extends RecyclerHolder {
    @InjectView
    TextView searchkeyword_text;

    public SearchKeywordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setItem(Object item) {
        // A null item passes the cast and shows as empty text, but any non-String item throws
        // ClassCastException here.
        setKeyword((String) item);
    }

    public void setKeyword(String keyword) {
        searchkeyword_text.setText(keyword);
    }
}
