/*
 * Adapts category items to a recycler list. It supplies the item layout, creates a CategoryHolder
 * for each item view and, on click, opens LiveActivity for the category. The generic IHolderParser
 * calls cast the holder and data to CategoryHolder and Category before passing them to the typed
 * methods, so the list must contain only those types.
 */
package tv.douyu.wrapper.parser;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.control.activity.LiveActivity;
import tv.douyu.model.bean.Category;
import tv.douyu.wrapper.holder.CategoryHolder;

public class CategoryParser implements IHolderParser {
    @NonNull
    @Override
    public RecyclerHolder createItemHolder(View itemView) {
        return createHolder(itemView);
    }

    @Override
    public void onBindItem(RecyclerHolder holder, Object data) {
        bindCategory((CategoryHolder) holder, (Category) data);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object data) {
        startLive((CategoryHolder) holder, (Category) data);
    }

    @NonNull
    public CategoryHolder createHolder(View itemView) {
        return new CategoryHolder(itemView);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_category;
    }


    /**
     * Sets nothing on the holder; a subclass can override this to fill the item view.
     */
    public void bindCategory(CategoryHolder holder, Category category) {

    }


    public void startLive(CategoryHolder holder, Category category) {
        // The item view's context must be an Activity, both for this cast and to start the next
        // screen.
        Activity activity = (Activity) holder.itemView.getContext();

        // LiveActivity receives the category id and title; it is started with request code 0,
        // slides in from the right and has no exit animation.
        StarterHelper.start(activity, LiveActivity.getStartIntent(activity, category.getCate_id(), category.getTitle()), 0, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.none));
    }

}
