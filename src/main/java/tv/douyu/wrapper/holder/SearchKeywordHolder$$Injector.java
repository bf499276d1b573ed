/*
 * Fills the one annotated text field of a SearchKeywordHolder. It resolves the id named
 * searchkeyword_text in the app's own package at run time and finds that view under the row's
 * container view.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class SearchKeywordHolder$$Injector<TARGET extends SearchKeywordHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        // The field name and the id name match, so renaming either one needs the other renamed
        // too.
        target.searchkeyword_text = (TextView) containerView.findViewById(resources.getIdentifier("searchkeyword_text", "id", packageName));
    }
}
