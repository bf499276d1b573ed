/*
 * Recycler row that shows one hot search word. setItem casts the item to String and shows it as
 * the row's text.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

public class HotwordHolder extends RecyclerHolder {
    @InjectView
    TextView hotword_text;

    public HotwordHolder(View view) {
        super(view);
    }

    public void showHotword(String hotword) {
        hotword_text.setText(hotword);
    }

    @Override
    public void setItem(Object data) {
        // A non-String item throws ClassCastException. A null item passes the cast and is given to
        // setText as is.
        showHotword((String) data);
    }
}
