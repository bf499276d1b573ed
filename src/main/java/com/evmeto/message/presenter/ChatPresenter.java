/*
 * Runs one conversation between the logged-in user and the friend whose id is given to the
 * constructor. Network requests go through DataManager's API helper, and each result or error is
 * passed to the attached ChatView. Messages are read from and written to the local message table,
 * and the per-friend summary row is kept in the main-message table. mChatList holds the loaded
 * messages newest first. queryDatabaseData fills it, and queryIsHasNewMsg and isSendfrequent read
 * it. The static newMsgCount counts rows written since the last database load and is shared by
 * every instance.
 */
package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evmeto.message.Message;
import com.evmeto.message.MessageApplication;
import com.evmeto.message.R;
import com.evmeto.message.adapter.ChatAdapter;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.bean.MainMessage;
import com.evmeto.message.bean.NewMessage;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.module.subscriber.ProgressSubscriber;
import com.evmeto.message.presenter.iview.ChatView;
import com.evmeto.message.utils.TransformerUtil;
import com.evmeto.message.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPresenter extends BasePresenter<ChatView> {
    private static ChatPresenter mInstance;

    /**
     * Written as sendState on every history row that insertNetworkData stores.
     */
    public static final int SEND_SUCCESS = 0;
    //sending
    public static final int SENDING = 1;
    //sent error
    public static final int SEND_FAIL = -1;

    public static final int REMOVE_FAIL = 0;
    public static final int REMOVE_SUCCESS = 1;

    /**
     * Rows per page. queryDatabaseData marks the end of loading when a query returns fewer rows
     * than this, and deleteSession asks the server for this many messages.
     */
    public static final int PAGE_SIZE_COUNT = 15;
    /**
     * Static, so all ChatPresenter instances share it. insertNetworkData adds one per inserted row
     * and refreshSendData adds one per call. queryDatabaseData resets it to 0, and when it is
     * positive that load replaces mChatList instead of extending it.
     */
    private static int newMsgCount;
    /**
     * Set only when insertNetworkData actually inserts a row, to true for pushed data and false
     * for load-more pages; otherwise it keeps its previous value.
     */
    private boolean isNewMsg;
    /**
     * Mid of the summary row, stored by queryIsHasNewMsg even when that method returns false.
     */
    private String mMid;
    /**
     * End of the send cooldown in epoch seconds; stays 0 until the first too-fast send.
     */
    private long mEndTime;
    private String mFid;
    /**
     * Starts empty and is filled by setFriend or getUser. Its avatar, nickname and level are
     * copied into the rows built by queryDatabaseData, refreshSendData and updateMainMessage.
     */
    private Friend mFriend;
    /**
     * Newest first, because rows come from a timeStamp-descending query, so index 0 is the latest
     * message.
     */
    private List<Chat> mChatList;

    public ChatPresenter(String fid) {
        mFid = fid;
        mChatList = new ArrayList<>();
        mFriend = new Friend();
    }

    public void setFriend(Friend friend){
        mFriend = friend;
    }

    public List<Chat> getData(){
        return mChatList;
    }

    public String getMid(){

        // Falls back to "0" while no summary row has been read or its mid is empty.
        return TextUtils.isEmpty(mMid) ? "0" : mMid;
    }

    public int getNewMsgCount(){
        return newMsgCount;
    }

    /**
     * The same parameter map is used both to build the headers and as the request query.
     * isLoadMore is passed back to the view unchanged.
     */
    public void getChatList(Map<String, String> parameter, final boolean isLoadMore) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/message/history", parameter, "GET");
        DataManager.getApiHelper().getChatList(headerMap, parameter)
                .compose(TransformerUtil.<List<Chat>>defaultScheduler())
                .subscribe(new DefaultSubscriber<List<Chat>>() {

                    @Override
                    public void onSuccess(List<Chat> chatList) {
                        // Any exception thrown by the view is logged and never reaches the
                        // subscriber.
                        try {
                            mMvpView.onChatSuccess(chatList, isLoadMore);
                        } catch (Exception e) {
                            Log.e("ChatPresenter", "onChatSuccess failed", e);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        try {
                            mMvpView.onChatFail();
                        } catch (Exception e) {
                            Log.e("ChatPresenter", "onChatFail failed", e);
                        }
                    }
                });
    }

    /**
     * chat is the local pending message. It is returned with the server's reply or error code so
     * the view can match them. A null reply reaches neither callback.
     */
    public void postChatContent(Map<String, String> parameter, final Chat chat) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/message", parameter, "POST");
        DataManager.getApiHelper().postChatContent(headerMap, parameter)
                .compose(TransformerUtil.<Chat>defaultScheduler())
                .subscribe(new DefaultSubscriber<Chat>() {
                    @Override
                    public void onSuccess(Chat data) {
                        if(data != null){
                            mMvpView.onSendSuccess(data, chat);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mMvpView.onSendFail(errorCode, chat);
                    }
                });
    }

    public void removeFriend(Map<String, String> parameter) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/friend/delete", parameter, "DELETE");
        // Unlike the other requests here, this subscription is kept in mCompositeSubscription.
        mCompositeSubscription.add(DataManager.getApiHelper().removeFriend(headerMap, parameter)
                .compose(TransformerUtil.<List<Void>>defaultScheduler())
                .subscribe(new ProgressSubscriber<List<Void>>(ChatPresenter.class) {
                    @Override
                    public void onSuccess(List<Void> resultList) {
                        mMvpView.onRemoveFriendSuccess();
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mMvpView.onRemoveFriendFail();
                    }
                }));
    }

    public void getUser(Map<String, String> parameter) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/user", parameter, "GET");
        DataManager.getApiHelper().getUser(headerMap, parameter)
                .compose(TransformerUtil.<LoginUser>defaultScheduler())
                .subscribe(new DefaultSubscriber<LoginUser>() {
                    @Override
                    public void onSuccess(LoginUser loginUser) {
                        // Maps the response's avator to avatar and uid to fid inside the existing
                        // mFriend, so mFriend must not be null when the reply arrives.
                        mFriend.avatar = loginUser.avator;
                        mFriend.nickName = loginUser.nickName;
                        mFriend.fid = loginUser.uid;
                        mFriend.level = loginUser.level;
                        mMvpView.onFriendInfoSuccess(mFriend);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mMvpView.onFriendInfoFail();
                    }
                });
    }

    public boolean queryIsHasNewMsg() {
        Uri mainMessageUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] senderArgs = new String[]{DataManager.getSharePrefreshHelper().getString("uid"), mFid};
        Cursor cursor = DataManager.getDatabaseHelper().query(mainMessageUri, null, "uid = ? and fid = ?", senderArgs, null);
        // Reads only the first summary row for this uid and fid pair.
        if (cursor.moveToFirst()) {
            mMid = cursor.getString(cursor.getColumnIndex("mid"));
            // Returns true only when the summary's mid differs from the newest loaded message. An
            // empty list or a missing summary row gives false.
            if (mChatList.size() > 0 && !TextUtils.equals(mChatList.get(0).mid, mMid)) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    public int queryOtherUnReadCount(){
        int unreadCount = 0;
        Uri mainMessageUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] senderArgs = new String[]{DataManager.getSharePrefreshHelper().getString("uid"), mFid};
        Cursor cursor = DataManager.getDatabaseHelper().query(mainMessageUri, null, "uid = ? and fid = ?", senderArgs, null);
        // Adds up count over every matching summary row; the result is 0 when none match.
        while (cursor.moveToNext()){
            unreadCount += cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return unreadCount;
    }

    public boolean isSendfrequent() {
        // Epoch seconds, so timeStampLocal is compared here as seconds.
        long time = System.currentTimeMillis() / 1000;
        if (mChatList != null && mChatList.size() > 0) {
            Chat lastChat = mChatList.get(0);
            // The throttle applies only when the newest message in the list was sent by the
            // current user.
            if (DataManager.getSharePrefreshHelper().getString("uid").equals(lastChat.uid)) {
                long frequentTime = time - lastChat.timeStampLocal;
                // Example: the last send was at 100 and a new one comes at 100, so frequentTime is
                // 0, a toast shows and mEndTime becomes 105. Sends at 101 to 104 return true
                // silently, and at 105 the one-second check runs again.
                if (time < mEndTime) {
                    return true;
                } else if (frequentTime < 1) {
                    Toast.makeText(MessageApplication.context, MessageApplication.context.getResources().getString(R.string.im_send_frequently), Toast.LENGTH_LONG).show();
                    mEndTime = time + 5;
                    // Converted back to milliseconds for Util.countdown.
                    Util.countdown(mEndTime * 1000);
                    return true;
                }
            }
        }
        return false;
    }

    public void queryDatabaseData(ChatAdapter adapter, int limit, int offset, final boolean isLoadMore) {
        List<Chat> scrollList = new ArrayList<>();
        //query db
        Uri messageUri = DataManager.getDatabaseHelper().getMessageUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        String[] senderArgs = new String[]{uid, mFid, mFid, uid};
        // The sort string also carries the paging clause, for example "timeStamp desc limit 15
        // offset 30" for the third page of 15.
        String order = "timeStamp desc limit " + limit + " offset " + offset;
        // Matches both directions of the conversation, the same pairing that insertNetworkData
        // writes and deleteMessage removes.
        Cursor c = DataManager.getDatabaseHelper().query(messageUri, null, "(uid = ? and fid = ?) or (uid = ? and fid = ?)", senderArgs, order);
        // Compared with PAGE_SIZE_COUNT rather than limit, so a 7-row result ends loading even if
        // limit was larger.
        adapter.setLoadEnd(c.getCount() < PAGE_SIZE_COUNT);
        while (c.moveToNext()) {
            Chat chat = new Chat();
            if(mFriend != null) {
                chat.avatar = mFriend.avatar;
            }
            chat.uid = c.getString(c.getColumnIndex("uid"));
            chat.id = c.getInt(c.getColumnIndex("_id"));
            chat.fid = c.getString(c.getColumnIndex("fid"));
            chat.mid = c.getString(c.getColumnIndex("mid"));
            chat.nickName = c.getString(c.getColumnIndex("nickname"));
            chat.content = c.getString(c.getColumnIndex("content"));
            chat.sendState = c.getInt(c.getColumnIndex("sendState"));
            chat.timeStamp = c.getLong(c.getColumnIndex("timeStamp"));
            chat.msgType = c.getInt(c.getColumnIndex("msgType"));
            chat.timeStampLocal = c.getLong(c.getColumnIndex("timeStampLocal"));
            chat.isRemoveFriend = (c.getInt(c.getColumnIndex("isRemoved")) == 1) ? true : false;
            // Load-more pages and plain loads append rows to the end. After new rows were written,
            // each row goes to scrollList and the old list is cleared, so the list ends up holding
            // just this page. If the query returns no rows, the list stays as it was.
            if(isLoadMore || newMsgCount <= 0) {
                mChatList.add(chat);
            } else {
                scrollList.add(chat);
                mChatList.clear();
            }
        }
        mChatList.addAll(0, scrollList);
        adapter.refreshData(mChatList);
        // Reset after every load, including load-more loads.
        newMsgCount = 0;
        c.close();
    }

    public void insertNetworkData(List<Chat> chatlist, boolean isloadmore) {
        Uri messageUri = DataManager.getDatabaseHelper().getMessageUri();
        boolean isPush = false;
        for (int i = 0; i < chatlist.size(); i++) {
            Chat chat = chatlist.get(i);
            String[] selectionArgs = new String[]{chat.mid};
            // A mid already stored locally is skipped, so repeated pages or pushes add no
            // duplicate rows or counts.
            Cursor cursor = DataManager.getDatabaseHelper().query(messageUri, null, "mid = ?", selectionArgs, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                continue;
            }
            cursor.close();
            isPush = true;
            ContentValues values = new ContentValues();
            //拉取历史记录或者推送时插入数据库
            String uid = DataManager.getSharePrefreshHelper().getString("uid");
            // Messages from the current user are stored as uid=me, fid=friend, and the friend's as
            // uid=friend, fid=me. This is the pair of orders that the two-way selection in
            // queryDatabaseData expects.
            if (uid.equals(chat.uid)) {
                values.put("uid", uid);
                values.put("fid", mFid);
            } else {
                values.put("uid", mFid);
                values.put("fid", uid);
            }
            values.put("mid", chat.mid);
            values.put("nickname", chat.nickName);
            values.put("sendState", SEND_SUCCESS);
            values.put("avatar", chat.avatar);
            values.put("msgType", chat.msgType);
            // Empty content is left out of the row. Otherwise each "<br>" becomes a newline.
            if (!TextUtils.isEmpty(chat.content)) {
                String msg = chat.content.replaceAll("<br>", "\n");
                values.put("content", msg);
            }
            values.put("timeStamp", chat.timeStamp);
            DataManager.getDatabaseHelper().insert(messageUri, values);
            isNewMsg = !isloadmore;
            newMsgCount++;
        }

        // A load-more page always notifies observers, even if every row was a duplicate. Other
        // batches notify only when at least one row was inserted.
        if(isloadmore){
            DataManager.getDatabaseHelper().notifyChange(messageUri);
        }else {
            if(isPush){
                DataManager.getDatabaseHelper().notifyChange(messageUri);
            }
        }
    }

    public void refreshSendData(Chat chat, int sendState, String mid, String action) {
        Uri messageUri = DataManager.getDatabaseHelper().getMessageUri();
        ContentValues values = new ContentValues();
        values.put("sendState", sendState);
        values.put("mid", mid);
        values.put("timeStamp", chat.timeStamp);
        values.put("timeStampLocal", chat.timeStampLocal);

        values.put("isRemoved", chat.isRemoveFriend ? 1 : 0);
        String[] selectionArgs = new String[]{DataManager.getSharePrefreshHelper().getString("uid"), mFid, chat.timeStampLocal + ""};
        // The local send time together with the user and friend ids identifies the pending row. A
        // match is updated in place; otherwise a complete row is inserted.
        Cursor cr = DataManager.getDatabaseHelper().query(messageUri, null, "uid = ? and fid = ? and timeStampLocal = ?", selectionArgs, null);
        if (cr.moveToNext()) {
            DataManager.getDatabaseHelper().update(messageUri, values, "uid = ? and fid = ? and timeStampLocal = ?", selectionArgs);
        } else {
            values.put("uid", DataManager.getSharePrefreshHelper().getString("uid"));
            values.put("fid", mFid);
            if(mFriend != null) {
                values.put("nickname", mFriend.nickName);
                values.put("avatar", mFriend.avatar);
            }
            values.put("content", chat.content);
            values.put("msgType", chat.msgType);
            DataManager.getDatabaseHelper().insert(messageUri, values);
        }

        // Counts the call whether it updated or inserted a row.
        newMsgCount++;
        cr.close();
        // Observers are notified only for the literal action "notify". The constant comes first,
        // so a null action simply skips the notification.
        if ("notify".equals(action)) {
            DataManager.getDatabaseHelper().notifyChange(messageUri);
        }
    }

    /**
     * Builds a one-entry summary with count 0 and from "chat" and hands it to the shared
     * MessagePresenter. It reads mFriend without a null check.
     */
    public void updateMainMessage(String content, String mid, long timestamp) {
        MainMessage mainMessage = new MainMessage();
        mainMessage.messages = new ArrayList<>();
        NewMessage newMessage = new NewMessage();
        newMessage.content = content;
        newMessage.fid = mFid;
        newMessage.uid = DataManager.getSharePrefreshHelper().getString("uid");
        newMessage.avatar = mFriend.avatar;
        newMessage.nickName = mFriend.nickName;
        newMessage.msg_id = mid;
        newMessage.count = 0;
        newMessage.level = mFriend.level;
        newMessage.from = "chat";
        newMessage.timestamp = timestamp;
        mainMessage.messages.add(newMessage);
        MessagePresenter.getInstance().updateDbMessages(mainMessage);
    }

    public void updateMainCount(String uid, String fid) {
        //update count data
        Uri mainMessageUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] senderArgs = new String[]{uid, fid};
        Cursor cursor = DataManager.getDatabaseHelper().query(mainMessageUri, null, "uid=? and fid=?", senderArgs, null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            // Writes, notifies and reposts the unread total only when the stored count is
            // positive, so calling it on an already-read conversation does nothing.
            if(count > 0) {
                ContentValues values = new ContentValues();
                values.put("count", 0);
                DataManager.getDatabaseHelper().update(mainMessageUri, values, "uid=? and fid=?", senderArgs);
                DataManager.getDatabaseHelper().notifyChange(mainMessageUri);
                Message.postMsgUnReadCount(MessagePresenter.getInstance().getUnReadCount());
            }
        }
        cursor.close();
    }

    public String queryMainMid(String uid, String fid){
        Uri mainMessageUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] senderArgs = new String[]{uid, fid};
        Cursor cursor = DataManager.getDatabaseHelper().query(mainMessageUri, null, "uid=? and fid=?", senderArgs, null);
        // "0" is returned both when no summary row exists and when its mid is empty.
        String msgId = "0";
        if(cursor.moveToNext()){
            msgId = cursor.getString(cursor.getColumnIndex("mid"));
            if(TextUtils.isEmpty(msgId)) {
                msgId = "0";
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return msgId;
    }

    public boolean isHasMid(String msgId){
        Uri messageUri = DataManager.getDatabaseHelper().getMessageUri();
        String[] args = new String[]{msgId};
        Cursor c = DataManager.getDatabaseHelper().query(messageUri, null, "mid = ?", args, null);
        boolean isHas = c.moveToFirst();
        c.close();

        return isHas;
    }

    public void deleteSession() {
        //删除消息会话
        Uri mainMessageUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] mainArgs = new String[]{"" + DataManager.getSharePrefreshHelper().getString("uid"), "" + mFid};
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        values.put("count", 0);
        // Marks the summary row deleted and zeroes its count instead of removing it. num is the
        // number of rows changed.
        int num = DataManager.getDatabaseHelper().update(mainMessageUri, values, "uid = ? and fid = ?", mainArgs);

        // Only when a summary row existed does it ask the server for the first page again, as a
        // non-load-more request.
        if(num > 0){
            Map<String, String> parameter = new HashMap<>();
            parameter.put("dst_uid", "" + mFid);
            parameter.put("msg_id" , "0");
            parameter.put("inc_msg_id" , "1");
            parameter.put("num" , String.valueOf(PAGE_SIZE_COUNT));
            getChatList(parameter, false);
        }

        // Summary observers are notified even when no row was changed.
        DataManager.getDatabaseHelper().notifyChange(mainMessageUri);
    }

    public void deleteFriend(){
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        // A null uid or friend id becomes the text "null" through string concatenation.
        String[] arg = new String[]{"" + DataManager.getSharePrefreshHelper().getString("uid"), "" + mFid};
        DataManager.getDatabaseHelper().delete(friendUri, "uid = ? and fid = ?", arg);
        DataManager.getDatabaseHelper().notifyChange(friendUri);
    }

    public void deleteMessage(){
        Uri messageUri = DataManager.getDatabaseHelper().getMessageUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        String[] args = new String[]{"" + uid, "" + mFid, "" + mFid, "" + uid};
        // Removes both directions of the conversation, the same pair that queryDatabaseData reads.
        DataManager.getDatabaseHelper().delete(messageUri, "(uid = ? and fid = ?) or (uid = ? and fid = ?)", args);
        DataManager.getDatabaseHelper().notifyChange(messageUri);
    }


    /**
     * Reports the flag from the last insertNetworkData call that inserted a row.
     */
    public boolean isInsertChat() {
        return isNewMsg;
    }
}
