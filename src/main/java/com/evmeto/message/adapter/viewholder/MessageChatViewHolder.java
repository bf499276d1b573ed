package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.NewMessage;
import com.evmeto.message.utils.Util;
import com.evmeto.message.widget.swipemenu.SwipeMenuRootLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One row of the message list. fid "-1" is friend applications, "-2" is official mail, and any
 * other fid is a recent contact.
 */
public class MessageChatViewHolder extends BaseViewHolder<NewMessage> {

    public SimpleDraweeView avatar;
    public TextView userLevel;
    public TextView userName;
    public TextView content;
    public TextView time;
    public RelativeLayout smContentView;
    public TextView tvUnReadNum;
    public TextView delete;
    public TextView report;
    public SwipeMenuRootLayout swipe;
    private Context context;
    private GenericDraweeHierarchy hierarchy;
    private BaseAdater.OnItemEventListener onItemEventListener;
    private View mDividingLine;

    public MessageChatViewHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        this.context = context;
        this.onItemEventListener = onItemEventListener;
        initView();
    }

    private void initView() {
        smContentView = (RelativeLayout) itemView.findViewById(R.id.im_smContentView);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_mail_chat_avatar);
        userLevel = (TextView) itemView.findViewById(R.id.tv_mail_chat_userLevel);
        userName = (TextView) itemView.findViewById(R.id.tv_mail_chat_username);
        content = (TextView) itemView.findViewById(R.id.tv_mail_chat_content);
        time = (TextView) itemView.findViewById(R.id.tv_mail_chat_time);
        delete = (TextView) itemView.findViewById(R.id.tv_message_delete);
        report = (TextView) itemView.findViewById(R.id.tv_message_report);
        swipe = (SwipeMenuRootLayout) itemView.findViewById(R.id.swipemenu);
        tvUnReadNum = (TextView) itemView.findViewById(R.id.tv_unread_num);
        mDividingLine = itemView.findViewById(R.id.im_message_chat_line);
        setItemClick();
    }

    @Override
    public void bindData(NewMessage chat, int position) {
        // Every branch sets userLevel visibility and time text, because a recycled holder keeps
        // whatever the previous row left there.
        if ("-1".equals(chat.fid)) {//好友申请
            avatar.setImageURI(Uri.parse("res://" + context.getPackageName() + "/"
                    + R.drawable.im_friend_apply_avatar));
            userName.setText(context.getString(R.string.im_friend_applies));
            userLevel.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
            time.setText("");
        } else if ("-2".equals(chat.fid)) {//官方信件
            avatar.setImageURI(Uri.parse("res://" + context.getPackageName() + "/"
                    + R.drawable.im_mail_avatar));
            userName.setText(context.getString(R.string.im_mail));
            userLevel.setText("官方");
            userLevel.setBackgroundResource(R.drawable.im_mail_level_bg);
            userLevel.setVisibility(View.VISIBLE);
            report.setVisibility(View.GONE);
            time.setText("");
        } else {//最近联系人
            if (!TextUtils.isEmpty(chat.avatar)) {

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(
                        Uri.parse(chat.avatar)).build();

                avatar.setController(controller);
            } else {
                avatar.setImageResource(R.drawable.im_avatar_default);
            }

            userName.setText(chat.nickName);
            userLevel.setVisibility(View.GONE);

            // A timestamp of 0 shows no time. Otherwise seconds are converted to milliseconds as a
            // long.
            String strLatestTime = chat.timestamp == 0 ? "" : Util.getCurrentTime(System.currentTimeMillis(), chat.timestamp * 1000L, 0);
            time.setText(strLatestTime);
            report.setVisibility(View.VISIBLE);
            // Only contact rows get a visible report button with a listener. The fixed entries
            // hide it.
            report.setOnClickListener(this);
        }



        String strContent = "";
        // msg_type 0 and 1 show the message content. Higher types show a placeholder text instead.
        if (chat.msg_type > 1) {
            strContent = "未知类型";
        } else {
            strContent = chat.content;
        }

        content.setText(strContent);
        // Content over 20 characters is cut to 20 plus "...". A 30-character message shows 23
        // characters.
        if (!TextUtils.isEmpty(chat.content) && chat.content.length() > 20) {
            String substringContent = chat.content.substring(0, 20) + "...";
            content.setText(substringContent);
        }

        if (position == 0) {
            mDividingLine.setVisibility(View.GONE);
        } else {
            mDividingLine.setVisibility(View.VISIBLE);
        }

        // A count of zero or less hides the badge. Counts above 99 display as "99+".
        if (chat.count <= 0) {
            tvUnReadNum.setVisibility(View.GONE);
        } else {
            tvUnReadNum.setVisibility(View.VISIBLE);
        }
        tvUnReadNum.setText(chat.count > 99 ? "99+" : chat.count + "");
        delete.setOnClickListener(this);
        // Swiping is enabled again on each bind, so a recycled holder never keeps an earlier
        // state.
        swipe.setSwipeEnable(true);


    }

    /**
     * Event codes sent to the listener: 0 for the swipe row, 1 for delete, 2 for report. The
     * position is read at click time, so it follows later adapter changes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.swipemenu) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 0);
        } else if (id == R.id.tv_message_delete) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 1);
        } else if (id == R.id.tv_message_report) {
            onItemEventListener.onItemEvent(getAdapterPosition(), 2);
        }
    }
}
