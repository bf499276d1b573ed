/*
 * Fills HotRecommendCategoryHolder's category_title with the view whose id is named
 * "category_title" in the app's package, cast to TextView.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class HotRecommendCategoryHolder$$Injector<TARGET extends HotRecommendCategoryHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        target.category_title = (TextView) view
                .findViewById(view.getResources().getIdentifier("category_title", "id", view.getContext().getPackageName()));
    }
}
