/*
 * Binds one friend request: avatar, level badge, nickname, a shortened message and an action
 * button. The button's text, background, text color and clickability follow the request status.
 * Taps on the ignore/delete, report and agree views reach onClick, which drops taps within 800 ms
 * of the last accepted one. It reports the adapter position to the listener with code 0, 1 or 2.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.FriendApply;
import com.evmeto.message.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @Description 好友申请列表
 */
public class FriendApplyViewHolder extends BaseViewHolder<FriendApply> {

    public SimpleDraweeView avatar;
    public TextView userLevel;
    public TextView userName;
    public TextView content;
    public TextView agree;
    public TextView report;
    public TextView ignoreDelete;

    private BaseAdater.OnItemEventListener onItemEventListener;
    private Context context;

    public FriendApplyViewHolder(Context context, ViewGroup parent, int res, BaseAdater.OnItemEventListener eventListener) {
        super(context, parent, res, eventListener);
        this.context = context;
        this.onItemEventListener = eventListener;
        initView();
    }

    private void initView() {
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_apply_avatar);
        userLevel = (TextView) itemView.findViewById(R.id.tv_apply_userLevel);
        userName = (TextView) itemView.findViewById(R.id.tv_apply_username);
        content = (TextView) itemView.findViewById(R.id.tv_apply_content);
        agree = (TextView) itemView.findViewById(R.id.tv_agree);
        report = (TextView) itemView.findViewById(R.id.tv_apply_report);
        ignoreDelete = (TextView) itemView.findViewById(R.id.tv_apply_ignore_delete);
    }

    @Override
    public void bindData(FriendApply friendApply, int position) {
        if (!TextUtils.isEmpty(friendApply.avatar)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(friendApply.avatar)).build();
            avatar.setController(controller);
        } else {
            avatar.setImageResource(R.drawable.im_avatar_default);
        }
        // Level 5 shows as "LV5", and the badge background comes from Util.getBackground for that
        // level.
        userLevel.setText(String.format("LV%d", friendApply.level));
        userLevel.setBackgroundResource(Util.getBackground(friendApply.level));
        userName.setText(friendApply.nickName);

        if (!TextUtils.isEmpty(friendApply.content)) {
            // Messages over 20 characters are cut: a 25-character message shows its first 20
            // characters followed by "...".
            content.setText(friendApply.content.length() > 20 ? friendApply.content.substring(0, 20) + "..." : friendApply.content);
        } else {
            // Cleared explicitly so that a recycled holder does not keep an earlier request's
            // text.
            content.setText("");
        }
        agree.setText(parseStatus(friendApply.status));
        agree.setBackground(getBackgroud(context, friendApply.status));
        // Status 1 gets gray text; every other status gets white text.
        agree.setTextColor(friendApply.status == 1 ? context.getResources().getColor(R.color.im_gray_999999) : context.getResources().getColor(R.color
                .im_white));

        agree.setOnClickListener(this);
        // Must come after setOnClickListener, because that call makes the view clickable again.
        // Only status 1 ends up not clickable.
        agree.setClickable(friendApply.status != 1);
        report.setOnClickListener(this);
        ignoreDelete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One debounce window covers all three buttons. A tap on one within 800 ms of an accepted
        // tap on another is dropped as well.
        if (isRepeatClick()) return;
        int id = v.getId();
        if (id == R.id.tv_apply_ignore_delete) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 0);
        } else if (id == R.id.tv_apply_report) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 1);
        } else if (id == R.id.tv_agree) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 2);
        }
    }


    /**
     * Maps statuses 0 to 3 to the agree, passed, refuse and overdue strings; any other value gives
     * an empty string.
     */
    public String parseStatus(int status) {
        String text = "";
        if (status == 0) {
            text = context.getString(R.string.im_friend_agree);
        } else if (status == 1) {
            text = context.getString(R.string.im_friend_passed);
        } else if (status == 2) {
            text = context.getString(R.string.im_friend_refuse);
        } else if (status == 3) {
            text = context.getString(R.string.im_friend_overdue);
        }
        return text;
    }

    /**
     * Status 0 gets the orange shape and status 1 the white color. Every other status, including 2
     * and 3, gets the gray shape.
     */
    public Drawable getBackgroud(Context context, int status) {

        return status == 0 ? context.getResources().getDrawable(R.drawable.shape_add_orange) : status == 1
                ? context.getResources().getDrawable(R.color.im_white) : context.getResources()
                .getDrawable(R.drawable.shape_gray_eeeeee);
    }


}
