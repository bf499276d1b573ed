/*
 * Binds one row of the friend list, which is either a friend-request entry, an official mail
 * entry, or an ordinary friend with an avatar, a level badge and an alphabetical section header.
 * Taps are routed by adapter position: row 0 opens the friend-apply screen, row 1 opens the mail
 * screen, and every later row opens a chat with that friend's fid. The section header needs the
 * whole list, so setData must pass in the adapter's list before bindData reaches a friend with a
 * non-empty letter. getPositionForSection then scans that list to decide whether this row is the
 * first one for its letter.
 */
package com.evmeto.message.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.utils.Util;
import com.evmeto.message.views.ChatActivity;
import com.evmeto.message.views.FriendApplyActivity;
import com.evmeto.message.views.MailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FriendListViewHolder extends BaseViewHolder<Friend> {

    /**
     * Nicknames longer than this are cut to this many characters and given the ellipsis string, so
     * a 25-character name shows its first 19 characters plus the ellipsis.
     */
    private static final int NICKNAME_MAX_COUNT = 19;
    private SimpleDraweeView mAvatar;
    private TextView mLevel;
    private TextView mNickName;
    private TextView mCataLog;
    private View mDividingLine;
    /**
     * Set through setData and read only by getPositionForSection, which throws a
     * NullPointerException if this is still null.
     */
    private List<Friend> mFriendList;

    public FriendListViewHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        initView();
    }

    private void initView() {
        mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_friend_list_avatar);
        mLevel = (TextView) itemView.findViewById(R.id.tv_friend_lv);
        mNickName = (TextView) itemView.findViewById(R.id.tv_friend_nickname);
        mCataLog = (TextView) itemView.findViewById(R.id.tv_friend_catalog);
        mDividingLine = itemView.findViewById(R.id.im_item_friend_list_line);
    }

    @Override
    public void bindData(final Friend friend, final int position) {
        // Reset on every bind because holders are recycled; only the first row hides the divider.
        mDividingLine.setVisibility(View.VISIBLE);
        if (position == 0) {
            mDividingLine.setVisibility(View.GONE);
        }
        itemView.setBackgroundResource(R.drawable.ripple_view_bg);
        // The listener captures this bind's position and friend, so a fresh one is set on each
        // bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRepeatClick filters rapid repeated taps so that the same screen is not started
                // twice.
                if (!isRepeatClick()) {
                    if (position == 0) {
                        FriendApplyActivity.start(getContext());
                    } else if (position == 1) {
                        // This cast needs the holder to have been built with an Activity context;
                        // any other Context type throws ClassCastException.
                        MailActivity.start((Activity) getContext());
                    } else {
                        ChatActivity.start(getContext(), friend.fid);
                    }
                }
            }
        });

        mNickName.setText(friend.nickName);

        if (!TextUtils.isEmpty(friend.nickName) && friend.nickName.length() > NICKNAME_MAX_COUNT) {
            String substringName = friend.nickName.substring(0, NICKNAME_MAX_COUNT) + getContext().getResources().getString(R.string.im_ellipsis);
            mNickName.setText(substringName);
        }

        // The fid "-1" marks the request entry, which has no header or badge; "-2" marks the mail
        // entry, which has a fixed header and badge label and the mail badge background.
        if ("-1".equals(friend.fid)) {

            mCataLog.setVisibility(View.GONE);
            mAvatar.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/"
                    + R.drawable.im_friend_apply_avatar));
            mLevel.setVisibility(View.GONE);

        } else if ("-2".equals(friend.fid)) {

            mCataLog.setVisibility(View.VISIBLE);
            mCataLog.setText("官方");
            mAvatar.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/"
                    + R.drawable.im_mail_avatar));
            mLevel.setText("官方");
            mLevel.setVisibility(View.VISIBLE);
            mLevel.setBackgroundResource(R.drawable.im_mail_level_bg);

        } else {

            // An ordinary friend's header is shown only on the first row that carries its letter.
            setCataLog(friend.letter, position);

            if (!TextUtils.isEmpty(friend.avatar)) {

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(
                        Uri.parse(friend.avatar)).build();

                mAvatar.setController(controller);
            } else {
                mAvatar.setImageResource(R.drawable.im_avatar_default);
            }

            String substring = getContext().getResources().getString(R.string.im_level_symbol) + friend.level;
            mLevel.setText(substring);
            mLevel.setVisibility(View.VISIBLE);
            // Util.getBackground picks the badge background from the numeric level.
            mLevel.setBackgroundResource(Util.getBackground(friend.level));
        }

    }

    /**
     * Shows the letter only when position equals the first list index found for the letter's first
     * character; an empty or null letter hides the header. For example, with "A" at rows 2 and 3,
     * row 2 shows "A" and row 3 hides it.
     */
    private void setCataLog(String letter, int position) {
        if (TextUtils.isEmpty(letter)) {
            mCataLog.setVisibility(View.GONE);
            return;
        }

        char catalog = letter.charAt(0);

        final char mySection = catalog;
        final int pos = getPositionForSection(mySection);
        if (position == pos) {
            mCataLog.setVisibility(View.VISIBLE);
            mCataLog.setText(letter);
        } else {
            mCataLog.setVisibility(View.GONE);
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Starts at index 2 to skip the two fixed entries at the top. Each scanned letter must be
        // non-null and non-empty, or the call throws. If nothing matches, the method returns -1,
        // which no row position equals.
        for (int i = 2; i < mFriendList.size(); i++) {
            if (mFriendList.get(i).letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public void setData(List<Friend> data) {
        mFriendList = data;
    }
}
