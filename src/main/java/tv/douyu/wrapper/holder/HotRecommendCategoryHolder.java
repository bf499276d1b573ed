/*
 * Recycler section header that shows a HotRecommendCategory's title. setItem casts the item and
 * passes it to showCategory.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.HotRecommendCategory;

public class HotRecommendCategoryHolder extends RecyclerHolder {
    @InjectView
    TextView category_title;

    public HotRecommendCategoryHolder(View view) {
        super(view);
    }

    public void showCategory(HotRecommendCategory category) {
        category_title.setText(category.getTitle());
    }

    @Override
    public void setItem(Object data) {
        // A non-HotRecommendCategory item throws ClassCastException. A null item passes the cast
        // and then fails in showCategory.
        showCategory((HotRecommendCategory) data);
    }
}
