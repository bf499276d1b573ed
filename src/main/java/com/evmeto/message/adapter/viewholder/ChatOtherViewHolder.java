/*
 * Binds a chat message from another user. The avatar URL comes from the Chat itself, and types
 * above 1 fall back to a fixed string. A time label follows the same rules as the sender side but
 * uses only server timestamps. setChatList must be called before binding, because the label
 * compares the message with the list entry at position + 1.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @Description 聊天列表显示其他人信息
 */
public class ChatOtherViewHolder extends BaseViewHolder<Chat> {

    private List<Chat> mChatList;
    private String mAvatarUrl;
    private TextView mDate;
    private TextView mContent;
    private SimpleDraweeView mAvatar;

    public ChatOtherViewHolder(Context context, ViewGroup parent, int res, BaseAdater.OnItemEventListener eventListener) {
        super(context, parent, res, eventListener);
        initView();
    }

    private void initView() {
        mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_chat_avatar);
        mContent = (TextView) itemView.findViewById(R.id.tv_chat_content);
        mDate = (TextView) itemView.findViewById(R.id.tv_chat_date);
    }

    @Override
    public void bindData(Chat chat, int position) {
        if (!TextUtils.isEmpty(chat.avatar)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(chat.avatar)).build();
            mAvatar.setController(controller);
        } else {
            mAvatar.setImageResource(R.drawable.im_avatar_default);
        }
        if (chat.msgType > 1) {
            mContent.setText(getContext().getResources().getString(R.string.im_msg_type_noknow));
        } else {
            mContent.setText(chat.content);
        }
        setOtherChatTime(chat, position);
    }


    private void setOtherChatTime(Chat chat, int position) {
        mDate.setVisibility(View.GONE);
        // Server time in seconds, turned into milliseconds.
        long currentTimeStamp = chat.timeStamp * 1000L;

        // The last list entry always shows its time, formatted with Util.getMyselfTime.
        if (position + 1 == mChatList.size()) {
            mDate.setText(Util.getMyselfTime(System.currentTimeMillis(), currentTimeStamp, 1));
            mDate.setVisibility(View.VISIBLE);
        } else {
            Chat preChat = mChatList.get(position + 1);
            long preChatTime = preChat.timeStamp * 1000L;
            // The gap is rounded up to whole seconds, and a label appears only above 180 s, so
            // 181,000 ms gives 181 s and a label. Here the label is formatted with
            // Util.getCurrentTime.
            long secondTimeStamp = (long) Math.ceil((currentTimeStamp - preChatTime) / 1000.0);
            Log.d("ChatMyselfViewHolder", (currentTimeStamp - preChatTime) + "    " + secondTimeStamp + "    " + position);
            if (secondTimeStamp > 60 * 3) {
                mDate.setText(Util.getCurrentTime(System.currentTimeMillis(), currentTimeStamp, 1));
                mDate.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setChatList(List<Chat> chatList) {
        mChatList = chatList;
    }

    public void setAvatarUrl(String avatarUrl) {
        // Keeps the first non-empty URL it receives; once one is set, later calls change nothing.
        if (TextUtils.isEmpty(mAvatarUrl)){
            mAvatarUrl = avatarUrl;
        }
    }
}
