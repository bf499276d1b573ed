package com.evmeto.message.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.adapter.ChatAdapter;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.database.observer.ChatObserver;
import com.evmeto.message.data.database.observer.MainChatMessageObserver;
import com.evmeto.message.presenter.ChatPresenter;
import com.evmeto.message.presenter.FriendListPresenter;
import com.evmeto.message.presenter.MessagePresenter;
import com.evmeto.message.presenter.iview.ChatView;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.utils.Util;
import com.evmeto.message.views.BaseActivity;
import com.evmeto.message.views.ChatActivity;
import com.evmeto.message.views.FriendAddedActivity;
import com.evmeto.message.widget.FrameLayoutWithImmListener;
import com.evmeto.message.widget.LoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements View.OnClickListener, BaseAdater.OnItemEventListener, ChatView, LoadMoreRecyclerView.OnLoadMoreListener {

    public static final int FROM_CHAT = 1;
    private static final int MAX_LEVEL_NAME_COUNT = 400;

    private LinearLayoutManager mLayoutManager;
    public EditText mInputContent;
    private LoadMoreRecyclerView mRecyclerView;
    private Button mSend;
    private ChatAdapter mChatAdapter;
    public ChatPresenter mChatPresenter;

    private MainChatMessageObserver mMainMessageObserver;
    private ChatObserver mChatObserver;


    private String mFid;
    private String mUid;
    public Friend mFriend;

    private boolean mIsLoadMore;
    private boolean isUpdateMainChat;
    private boolean isShowToast = true;
    private boolean isRemoveFriend;
    private boolean isClicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.im_fragment_chat, null);
    }

    @Override
    protected void initLocalData() {
        mUid = DataManager.getSharePrefreshHelper().getString("uid");
        mFid = getArguments().getString("fid");

        mChatPresenter = new ChatPresenter(mFid);
        mChatPresenter.attachActivity(this);

        mFriend = FriendListPresenter.getInstance().queryFriendInfo(mFid);

        if (mFriend != null) { //已是好友
            mChatPresenter.setFriend(mFriend);
        }

        getOtherUnReadCount();
    }

    @Override
    protected void initView(View view) {
        if (mFriend != null)
            ((ChatActivity)mActivity).mTitle.setText(mFriend.nickName);
        mInputContent = (EditText) view.findViewById(R.id.et_chat_content);
        Util.setEmojiFilter(mInputContent);
        mInputContent.addTextChangedListener(new EditTextWatcher());

        mSend = (Button) view.findViewById(R.id.bt_chat_send);
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_chat);
        mLayoutManager = new LinearLayoutManager(mActivity);
        // Stack-from-end plus reverse layout puts index 0 at the bottom, so index 0 is always the
        // newest message. Inserts at 0 and scrollToPosition(0) both rely on this.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(null);

        mChatAdapter = new ChatAdapter(mActivity, DataManager.getSharePrefreshHelper().getString("avatar"));
        mChatAdapter.setLoadMoreEnable(true);
        mRecyclerView.setAdapter(mChatAdapter);
        mRecyclerView.setReversed(true);
        mChatAdapter.setOnItemEventListener(this);

        FrameLayoutWithImmListener frameLayout = (FrameLayoutWithImmListener) view.findViewById(R.id.fl_chat);
        frameLayout.setOnImmListener(new FrameLayoutWithImmListener.ImmChangeListener() {
            @Override
            public void onShow() {
                // When the keyboard opens, the newest message is scrolled into view.
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onHide() {

            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                // Returning false lets the touch still scroll the list.
                return false;
            }
        });

        mChatObserver = new ChatObserver(new ChatHandler());
        mActivity.getContentResolver().registerContentObserver(DataManager.getDatabaseHelper().getMessageUri(), false, mChatObserver);
        mMainMessageObserver = new MainChatMessageObserver(new MainMessageHandler());
        mActivity.getContentResolver().registerContentObserver(DataManager.getDatabaseHelper().getMainMessageUri(), false, mMainMessageObserver);

        mRecyclerView.scrollToPosition(0);

    }

    @Override
    protected void initListener() {
        mSend.setOnClickListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // Locally stored messages are shown before the network request returns.
        mChatPresenter.queryDatabaseData(mChatAdapter, 15, 0, mIsLoadMore);

        ((ChatActivity)mActivity).showLoading();

        // For a non-friend, the user is fetched first; the chat list is only requested from
        // onFriendInfoSuccess.
        if (mFriend == null) {
            Map<String, String> map = new HashMap<>();
            map.put("dst_uid", mFid);

            mChatPresenter.getUser(map);
        } else {
            mChatAdapter.setOtherAvatar(mFriend.avatar);
            getChatListData();
        }

    }

    private void getChatListData() {
        Map map = new HashMap();
        map.put("dst_uid", "" + mFid);
        map.put("msg_id", "0");
        map.put("inc_msg_id", "1");
        map.put("num", "15");
        mChatPresenter.getChatList(map, false);
    }

    private void showLocalData() {
        // On load more, the offset equals the rows already held, so the next page of 15 continues
        // after them; otherwise the first 15 are reloaded from 0.
        int offset = mIsLoadMore ? mChatPresenter.getData().size() : 0;
        mChatPresenter.queryDatabaseData(mChatAdapter, 15, offset, mIsLoadMore);
        if (mIsLoadMore) {
            mRecyclerView.loadMoreFinish();
        } else if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.scrollBy(0, 1000);
        }
        mIsLoadMore = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head_nv_left) {
            Util.hideSoftInput(mInputContent);
            // The 150 ms delay gives the soft input time to close before leaving.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            }, 150);
        }

        // The repeat-click guard comes after the back handling, so the back button is never
        // swallowed by it.
        if (((BaseActivity)mActivity).isRepeatClick()) return;

        if (id == R.id.bt_chat_send) {
            if (checkChatContent() && !mChatPresenter.isSendfrequent()) {
                Chat localChat = new Chat();
                localChat.content = mInputContent.getText().toString().trim();
                localChat.uid = DataManager.getSharePrefreshHelper().getString("uid");
                localChat.fid = mFid;
                // Name and avatar are copied only when both are present.
                if (mFriend != null && !TextUtils.isEmpty(mFriend.nickName) && !TextUtils.isEmpty(mFriend.avatar)) {
                    localChat.nickName = mFriend.nickName;
                    localChat.avatar = mFriend.avatar;
                }
                //本地时间
                localChat.timeStampLocal = System.currentTimeMillis() / 1000;
                localChat.timeStamp = localChat.timeStampLocal;
                localChat.isRemoveFriend = isRemoveFriend;
                localChat.msgType = 1;
                // sendState 1 is pending, 0 is success and -1 is failure, the same codes passed to
                // refreshSendData.
                localChat.sendState = ChatPresenter.SENDING;

                mChatPresenter.getData().add(0, localChat);
                mChatAdapter.notifyItemInserted(0);
                isUpdateMainChat = true;

                mChatPresenter.refreshSendData(localChat, ChatPresenter.SENDING, "", "");
                //发送聊天内容
                sendChatContent(mInputContent.getText().toString().trim(), localChat);

                mRecyclerView.scrollToPosition(0);

                mInputContent.setText("");
            }
        }
    }

    public void onBackPressed() {
        if (mMainMessageObserver != null)
            mActivity.getContentResolver().unregisterContentObserver(mMainMessageObserver);
        if (mChatObserver != null)
            mActivity.getContentResolver().unregisterContentObserver(mChatObserver);

        // After a friend removal, messages, friend and session are deleted instead of updating the
        // main list.
        if (isRemoveFriend) { //解除关系， 清空数据
            mChatPresenter.deleteMessage();
            mChatPresenter.deleteFriend();
            mChatPresenter.deleteSession();
        } else {
            if (isUpdateMainChat || mChatPresenter.isInsertChat()) { //更新主列表
                // This reads index 0, the newest entry, to refresh the main conversation list.
                Chat chat = mChatPresenter.getData().get(0);
                // sendState 0 means the server confirmed the message, so its server timestamp is
                // used; pending or failed entries fall back to the local send time.
                long timeStamp = chat.sendState == ChatPresenter.SEND_SUCCESS ? chat.timeStamp : chat.timeStampLocal;
                mChatPresenter.updateMainMessage(chat.content, chat.mid, timeStamp);
            }
            mChatPresenter.updateMainCount(mUid, mFid);
        }
    }

    private boolean checkChatContent() {
        return !TextUtils.isEmpty(mInputContent.getText().toString().trim());
    }

    private void sendChatContent(String content, final Chat localChat) {
        Map<String, String> map = new HashMap<>();
        // Newlines are sent as <br>.
        map.put("content", content.replaceAll("\n", "<br>"));
        map.put("dst_uid", "" + mFid);

        mChatPresenter.postChatContent(map, localChat);
    }

    @Override
    public void onChatSuccess(List<Chat> list, boolean isLoadMore) {
        ((ChatActivity) mActivity).hideLoading();
        if (list != null) {
            // An empty page means all history is loaded; a null list is ignored.
            if (list.size() > 0) {
                mChatPresenter.insertNetworkData(list, isLoadMore);
            } else {
                //加载完所有数据
                mChatAdapter.setLoadEnd(true);
                mRecyclerView.loadMoreFinish();
            }
        }
    }

    @Override
    public void onChatFail() {
        ((ChatActivity) mActivity).hideLoading();
        new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a failure, loading is marked ended, so no further load-more requests
                // follow.
                mChatAdapter.setLoadEnd(true);
                mRecyclerView.loadMoreFinish();
            }
        }, 500);
    }

    @Override
    public void onSendSuccess(Chat response, Chat localChat) {
        localChat.mid = response.mid;
        localChat.timeStamp = response.timeStamp;
        localChat.sendState = ChatPresenter.SEND_SUCCESS; //成功
        localChat.isRemoveFriend = isRemoveFriend;
        mChatPresenter.refreshSendData(localChat, ChatPresenter.SEND_SUCCESS, response.mid, "notify");
        mRecyclerView.scrollToPosition(0);
        isClicked = false;
    }

    @Override
    public void onSendFail(int errorCode, Chat localChat) {
        int position = mChatPresenter.getData().indexOf(localChat);
        // Only error code 6004 flags the entry with isRemoveFriend; any other error clears the
        // flag.
        localChat.isRemoveFriend = errorCode == 6004;
        localChat.sendState = ChatPresenter.SEND_FAIL; //失败
        // A failed message is re-timed to one second after the next older entry so it sorts
        // directly above it; for example, an older entry at 1000 gives 1001. With no older entry,
        // the local send time is used.
        long timeStamp = position + 1 < mChatPresenter.getData().size() ? mChatPresenter.getData().get(position + 1).timeStamp + 1 : localChat.timeStampLocal;
        localChat.timeStamp = timeStamp;
        mChatPresenter.refreshSendData(localChat, ChatPresenter.SEND_FAIL, "", "notify");
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.scrollBy(0, 1000);
        isClicked = false;
    }

    @Override
    public void onRemoveFriendSuccess() {
        isRemoveFriend = true;
        ToastUtil.showMessage("解除好友成功");
        Util.hideSoftInput(mInputContent);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        }, 150);
    }

    @Override
    public void onRemoveFriendFail() {
        ToastUtil.showMessage("解除好友失败");
    }

    @Override
    public void onFriendInfoSuccess(Friend friend) {
        mFriend = friend;
        ((ChatActivity)mActivity).mTitle.setText(mFriend.nickName);
        mChatAdapter.setOtherAvatar(friend.avatar);
        for (int i = 0; i < mChatPresenter.getData().size(); i++) {
            // Only entries sent by the other user take the fetched avatar.
            if (mFid.equals(mChatPresenter.getData().get(i).uid))
                mChatPresenter.getData().get(i).avatar = friend.avatar;
        }
        mChatAdapter.refreshData(mChatPresenter.getData());
        mRecyclerView.scrollToPosition(0);

        getChatListData();
    }

    @Override
    public void onFriendInfoFail() {
        ((ChatActivity) mActivity).hideLoading();
    }

    @Override
    public void onLoadMore() {
        mIsLoadMore = true;
        String mid = "0";
        // This walks from the oldest entry toward the newest to find the oldest message that has a
        // server mid. Local unsent entries have an empty mid. If none has one, "0" is sent.
        for (int i = mChatPresenter.getData().size() - 1; i >= 0; i--) {
            Chat chat = mChatPresenter.getData().get(i);
            if (!TextUtils.isEmpty(chat.mid)) {
                mid = chat.mid;
                break;
            }
        }
        Map map = new HashMap();
        map.put("msg_id", mid);
        map.put("dst_uid", "" + mFid);
        // Load more sends the oldest known mid with inc_msg_id "0", while the refresh request
        // sends msg_id "0" with "1".
        map.put("inc_msg_id", "0");
        map.put("num", "15");

        mChatPresenter.getChatList(map, true);
    }

    @Override
    public void onItemEvent(int position, int event) {
        // isClicked blocks a second resend until onSendSuccess or onSendFail resets it.
        if (event == 1 && !isClicked) {  //重发
            isClicked = true;

            final Chat chat = mChatPresenter.getData().get(position);
            //删除一条同本地时间相同的数据
            Uri uri = DataManager.getDatabaseHelper().getMessageUri();
            // The stored row is matched by timeStampLocal within this conversation, since an unsent
            // entry has no mid; the entry is stored again under a new local time.
            String whereClause = "timeStampLocal = ? AND uid = ? AND fid = ?";
            String[] selectionArgs = {"" + chat.timeStampLocal, "" + mUid, "" + mFid};
            DataManager.getDatabaseHelper().delete(uri, whereClause, selectionArgs);

            //当前发送内容重置时间
            chat.sendState = ChatPresenter.SENDING;
            chat.timeStampLocal = System.currentTimeMillis() / 1000;
            chat.timeStamp = chat.timeStampLocal;
            chat.isRemoveFriend = false;
            chat.msgType = 1;
            //删除原来位置
            mChatPresenter.getData().remove(position);
            //放到最前
            mChatPresenter.getData().add(0, chat);
            mChatAdapter.refreshData(mChatPresenter.getData());
            //更新主列表
            isUpdateMainChat = true;
            mChatPresenter.refreshSendData(chat, ChatPresenter.SENDING, "", "");
            new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendChatContent(chat.content, chat);
                }
            }, 1000);

            mRecyclerView.scrollToPosition(0);
            mRecyclerView.scrollBy(0, 1000);

        } else if (event == 2) { //重新添加好友
            startFriendAddActivity(mFid);
        }
    }

    class EditTextWatcher implements TextWatcher {

        private int oldLineCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The line count is captured before the edit so afterTextChanged can tell whether the
            // input box grew or shrank.
            oldLineCount = mInputContent.getLineCount();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mInputContent.getText();
            int len = editable.length();

            // The input is capped at 400 characters. setText re-enters this watcher, but the
            // length is then exactly 400, so this branch does not run again.
            if (len > MAX_LEVEL_NAME_COUNT) {
                // The toast shows once per overflow and is re-armed only after the text drops
                // below 400. For example, pasting 450 characters cuts to 400 and toasts once, and
                // deleting one character re-arms it.
                if (isShowToast) {
                    ToastUtil.showMessage(mActivity.getString(R.string.im_chat_content_max));
                    isShowToast = false;
                }
                // The cursor end is clamped to the new length; an end of 450 becomes 400.
                int selEndIndex = Selection.getSelectionEnd(s);
                String str = s.toString();
                //截取新字符串
                String newStr = str.substring(0, MAX_LEVEL_NAME_COUNT);
                mInputContent.setText(newStr);
                editable = mInputContent.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                mInputContent.setSelection(selEndIndex);
            }
            if (editable.length() < MAX_LEVEL_NAME_COUNT)
                isShowToast = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSend.setBackgroundDrawable(mActivity.getResources().getDrawable(s.toString().trim().length() > 0 ?
                    R.drawable.shape_chat_send_normal : R.drawable.shape_chat_send_empty));

            if (mInputContent.getLineCount() != oldLineCount)
                mRecyclerView.scrollToPosition(0);

        }
    }

    class ChatHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showLocalData();
            }
        }
    }

    class MainMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //更新信息
                if (mChatPresenter.queryIsHasNewMsg()) { //有新消息
                    getChatListData();
                }
                getOtherUnReadCount();
            }
        }
    }


    private void getOtherUnReadCount() {
        // This is the MessagePresenter total minus queryOtherUnReadCount; for example, 7 minus 3
        // shows 4. Nothing is shown when the result is zero or negative.
        int total = MessagePresenter.getInstance().getUnReadCount() - mChatPresenter.queryOtherUnReadCount();

        if (total > 0)
            ((ChatActivity) getActivity()).showRedPoint(total);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Returning from the friend-add screen with data clears the removal flag, so chat data
            // is kept on exit.
            if (resultCode == ChatFragment.FROM_CHAT) {
                isRemoveFriend = false;
            }
        }
    }

    public void startFriendAddActivity(String uid){
        Intent intent = new Intent(mActivity, FriendAddedActivity.class);
        intent.putExtra("fid", uid);
        intent.putExtra("from", "ChatActivity");
        mActivity.startActivityForResult(intent, ChatFragment.FROM_CHAT);
    }

    @Override
    public void onDestroyView() {
        // Leaving through view destruction also unregisters the observers and saves the main-list
        // state, not only the back button.
        onBackPressed();
        super.onDestroyView();
    }
}
