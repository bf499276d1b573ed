/*
 * Binds a chat message sent by the current user: avatar, text, a time label, an add-friend prompt
 * and a send-state icon. The holder reads the current uid from shared preferences once, in its
 * constructor. It relies on setChatList and setAvatar being called by the adapter, because the
 * time label compares the bound message with the entry at position + 1 of that list. Taps on the
 * resend icon and on the prompt link go to the adapter's listener, with CLICK_RESEND or
 * CLICK_ADD_FRIEND and an item position.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.ChatPresenter;
import com.evmeto.message.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @Description 聊天列表显示自己信息
 */
public class ChatMyselfViewHolder extends BaseViewHolder<Chat> {

    private static final String TAG = ChatMyselfViewHolder.class.getName();

    private List<Chat> mChatList;
    private final String mUid;
    /**
     * A single avatar URL for every message this holder shows. It is set from outside through
     * setAvatar and is not read from the Chat.
     */
    private String mAvatarUrl;
    /**
     * Event codes passed to OnItemEventListener.onItemEvent together with the item position.
     */
    public static final int CLICK_RESEND = 1;
    public static final int CLICK_ADD_FRIEND = 2;
    public SimpleDraweeView mAvatar;
    public TextView mContent;
    public ImageView mResend;
    public TextView mDate;
    public TextView mPrompt;
    private BaseAdater.OnItemEventListener mOnItemEventListener;


    public ChatMyselfViewHolder(Context context, ViewGroup parent, int res, BaseAdater.OnItemEventListener eventListener) {
        super(context, parent, res, eventListener);
        mOnItemEventListener = eventListener;
        mUid = DataManager.getSharePrefreshHelper().getString("uid");
        initView();
    }

    private void initView() {
        mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_chat_avatar);
        mContent = (TextView) itemView.findViewById(R.id.tv_chat_content);
        mResend = (ImageView) itemView.findViewById(R.id.iv_chat_resend);
        mDate = (TextView) itemView.findViewById(R.id.tv_chat_date);
        mPrompt = (TextView) itemView.findViewById(R.id.tv_chat_friend_prompt);
    }

    @Override
    public void bindData(Chat chat, int position) {
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(mAvatarUrl)).build();
            mAvatar.setController(controller);
        } else {
            mAvatar.setImageResource(R.drawable.im_avatar_default);
        }
        // Message types above 1 show a fixed unknown-type string instead of the message body.
        if (chat.msgType > 1) {
            mContent.setText(getContext().getResources().getString(R.string.im_msg_type_noknow));
        } else {
            mContent.setText(chat.content);
        }
        setMySelfChatTime(chat, position);
        setPrompt(chat);
        updateSendState(chat, position);
    }

    private void setMySelfChatTime(Chat chat, int position) {
        // Hidden first so that a recycled holder does not keep the label from an earlier bind.
        mDate.setVisibility(View.GONE);
        long currentChatTime = 0;
        // Times are stored in seconds. The local timestamp is used when it is set, otherwise the
        // server one, and either is turned into milliseconds.
        if (chat.timeStampLocal == 0) {
            currentChatTime = chat.timeStamp * 1000L;
        } else {
            currentChatTime = chat.timeStampLocal * 1000L;
        }
        // The entry at the end of the list always gets a time label.
        if (position + 1 == mChatList.size()) {
            mDate.setText(Util.getMyselfTime(System.currentTimeMillis(), currentChatTime, 1));
            mDate.setVisibility(View.VISIBLE);
        } else {
            Chat preChat = mChatList.get(position + 1);
            long preChatTime = 0;
            // The neighbour's local time counts only when that message is also from the current
            // uid and has a local time. Otherwise its server time is used.
            if (mUid.equals(preChat.uid) && preChat.timeStampLocal != 0) {
                preChatTime = preChat.timeStampLocal * 1000L;

            } else {
                preChatTime = preChat.timeStamp * 1000L;
            }
            // The gap in milliseconds is rounded up to whole seconds, so 200,500 ms becomes 201 s.
            // A label shows only for gaps over 180 s, so a gap of exactly 180 s stays hidden.
            long secondTimeStamp = (long) Math.ceil((currentChatTime - preChatTime) / 1000.0);
            Log.d("ChatMyselfViewHolder", (currentChatTime - preChatTime) + "    " + secondTimeStamp + "    " + position);
            if (secondTimeStamp > 60 * 3) {
                mDate.setText(Util.getMyselfTime(System.currentTimeMillis(), currentChatTime, 1));
                mDate.setVisibility(View.VISIBLE);
            }
        }

    }

    // 加好友提示
    private void setPrompt(Chat chat) {
        // Reset for recycled holders. The prompt is shown again only for chats flagged
        // isRemoveFriend.
        mPrompt.setVisibility(View.GONE);
        if (chat.isRemoveFriend) {
            setPromptClick(chat.fid);
        }
    }

    private void updateSendState(final Chat chat, final int position) {
        // The listener reports the position given at bind time, not getAdapterPosition.
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemEventListener.onItemEvent(position, CLICK_RESEND);
            }
        });

        switch (chat.sendState) {
            case ChatPresenter.SEND_SUCCESS:
                // INVISIBLE, not GONE, so the icon keeps its space in the layout.
                mResend.setVisibility(View.INVISIBLE);
                break;
            case ChatPresenter.SENDING:
                // Swaps the icon's background to the loading animation. start is posted, so it
                // runs on a later pass of the view's message queue and not inside binding.
                mResend.setBackgroundResource(R.drawable.loading_more_anim);
                final AnimationDrawable animationDrawable = (AnimationDrawable) mResend.getBackground();
                mResend.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                });
                mResend.setVisibility(View.VISIBLE);
                break;
            case ChatPresenter.SEND_FAIL:
                mResend.setBackgroundResource(R.drawable.im_chat_fail);
                mResend.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setPromptClick(final String fid) {
        SpannableString spannableString = new SpannableString(mPrompt.getText());
        // The clickable span covers the last 8 characters of the prompt's current text. That text
        // must be at least 8 characters long, or setSpan gets a negative start. A second span
        // gives the same range the im_transparent_00 color as its background.
        spannableString.setSpan(new PromptClickableSpan(fid), spannableString.length() - 8, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new
                BackgroundColorSpan(getContext().getResources().getColor(R.color.im_transparent_00)), spannableString.length() - 8, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrompt.setText(spannableString);
        // LinkMovementMethod is what lets a ClickableSpan in a TextView receive taps.
        mPrompt.setMovementMethod(LinkMovementMethod.getInstance());
        mPrompt.setVisibility(View.VISIBLE);
    }


    /**
     * Styles and handles the prompt link: orange text with no underline. A tap reports the
     * holder's current adapter position with CLICK_ADD_FRIEND.
     */
    class PromptClickableSpan extends ClickableSpan {

        private String mFid;

        public PromptClickableSpan(String fid) {
            mFid = fid;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(R.color.im_orange_ff7700));

            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            mOnItemEventListener.onItemEvent(getAdapterPosition(), CLICK_ADD_FRIEND);
        }
    }


    /**
     * Must be called before binding, because setMySelfChatTime reads this list's size and entries.
     */
    public void setChatList(List<Chat> chatList) {
        mChatList = chatList;
    }

    public void setAvatar(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }
}
