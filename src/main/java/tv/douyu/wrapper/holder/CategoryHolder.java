/*
 * Recycler row that shows a Category's title. The adapter calls setItem, which casts the item and
 * hands it to showCategory.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.Category;

public class CategoryHolder extends RecyclerHolder {
    @InjectView
    TextView category_title;

    public CategoryHolder(View view) {
        super(view);
    }

    public void showCategory(Category category) {
        category_title.setText(category.getTitle());
    }

    @Override
    public void setItem(Object data) {
        // Any item that is not a Category throws ClassCastException. A null item passes the cast
        // and then fails inside showCategory.
        showCategory((Category) data);
    }
}
