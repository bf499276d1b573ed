/*
 * Binds one user search result: an avatar, the name coloured against the search key, a level
 * badge, and an add-friend button. setSearchKey must store the current query before binding. The
 * button is tappable only while the user's state is 0. A tap reports the current adapter position
 * to the item listener with event code 1, and the listener handles the request.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.SearchUser;
import com.evmeto.message.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchViewHolder extends BaseViewHolder<SearchUser> {

    public SimpleDraweeView avatar;
    public TextView userLevel;
    public TextView userName;
    public TextView agree;
    private Context mContext;
    private BaseAdater.OnItemEventListener onItemEventListener;
    private String mSearchKey;

    public SearchViewHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        this.mContext = context;
        this.onItemEventListener = onItemEventListener;
        initView();
    }

    private void initView() {
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_search_avatar);
        userLevel = (TextView) itemView.findViewById(R.id.tv_search_userLevel);
        userName = (TextView) itemView.findViewById(R.id.tv_search_username);
        agree = (TextView) itemView.findViewById(R.id.tv_search_agree);
    }

    @Override
    public void bindData(SearchUser user, int position) {
        if (!TextUtils.isEmpty(user.img)) {

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(
                    Uri.parse(user.img)).build();

            avatar.setController(controller);
        } else {
            avatar.setImageResource(R.drawable.im_avatar_default);
        }

        /**
         * userName setting
         *
         * */
        if (user.name != null && !TextUtils.isEmpty(user.name)) {
            // Util.makeSpecialStringColor receives the context, the key last stored by
            // setSearchKey, the name and the orange colour.
            userName.setText(Util.makeSpecialStringColor(mContext, mSearchKey, user.name, R.color.im_orange_ff7700));
        } else {
            userName.setText("");
        }

        // level must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; a level of "12" shows as "LV12".
        userLevel.setBackgroundResource(Util.getBackground(Integer.parseInt(user.level)));
        userLevel.setText(String.format("LV%s", user.level));
        userLevel.setBackgroundResource(Util.getBackground(Integer.parseInt(user.level)));
        // State 0 shows the add label on orange; any other value shows the passed label on grey.
        agree.setText(user.state == 0 ? mContext.getString(R.string.im_add_friend) : mContext.getString(R.string.im_friend_passed));
        agree.setBackgroundResource(user.state == 0 ? R.drawable.shape_add_orange : R.drawable.shape_gray_eeeeee);
        
        agree.setOnClickListener(this);
        // Must follow setOnClickListener, which makes a view clickable again; in the other order,
        // a non-zero state would leave the button tappable.
        agree.setClickable(user.state == 0);
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps and clicks from any view other than the button.
        if (!isRepeatClick() && v.getId() == R.id.tv_search_agree) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 1);
        }
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }
}
