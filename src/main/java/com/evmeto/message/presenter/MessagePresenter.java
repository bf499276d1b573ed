package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evmeto.message.Message;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.bean.FriendApply;
import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.bean.MainMessage;
import com.evmeto.message.bean.NewMessage;
import com.evmeto.message.bean.Polling;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.presenter.iview.MessageView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Presenter for the main message list. Rows in the main message table are keyed by uid (the
 * current user) and fid (the peer). APPLY_FID and MAIL_FID are fixed fids for the friend-apply and
 * mail summary rows.
 */
public class MessagePresenter extends BasePresenter<MessageView> {

    private static MessagePresenter messagePresenter;

    /**
     * Shared result list for queryDatabaseData. It is cleared and refilled on every call, so a
     * reference returned earlier changes along with it.
     */
    private List<NewMessage> list = new ArrayList<>();
    /**
     * Fixed fid values for the two summary rows. Their comparisons and queries all go through
     * these constants.
     */
    public static final String APPLY_FID = "-1";
    public static final String MAIL_FID = "-2";

    private MessagePresenter() {
    }

    /**
     * Lazily created single instance. destory() drops it, so the next call builds a fresh
     * presenter with an empty list.
     */
    public static MessagePresenter getInstance() {
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
        }
        return messagePresenter;
    }

    /**
     * Status 200 writes the result to the database and then informs the view. Any other status, or
     * a stream error, reports failure.
     */
    public void getData(Map<String, String> paramsMap) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/message", paramsMap, "GET");
        DataManager.getApiHelper().getMainMessage(headerMap, paramsMap).compose(TransformerUtil.defaultScheduler())
                .subscribe(new Subscriber<HttpResult<MainMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onDataFail();
                    }

                    @Override
                    public void onNext(HttpResult<MainMessage> result) {
                        if (result.status_code == 200) {
                            onDataSuccess(result.data);
                        } else {
                            onDataFail();
                        }
                    }
                });
    }

    /**
     * 当数据加载失败时
     */
    private void onDataFail() {
        // Any exception thrown while notifying the view is swallowed, so a view problem cannot
        // break the subscriber.
        try {
            mMvpView.onGetDataFail();
        } catch (Exception e) {
        }
    }

    /**
     * 当数据加载成功时,刷新主页面
     *
     * @param result
     */
    private void onDataSuccess(MainMessage result) {
        // The database is written first, so a failing view call never skips the update.
        updateDbMessages(result);
        try {
            mMvpView.onGetDataSuccess(result);
        } catch (Exception e) {
        }
    }


    /**
     * 查询数据库中的数据
     *
     * @return
     */
    public List<NewMessage> queryDatabaseData() {
        // Returns only visible rows (isDelete 0) of the current user, newest first.
        list.clear();

        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        Cursor cursor = DataManager.getDatabaseHelper().query(databaseUri, null, "uid= ? and isDelete= ?", new String[]{DataManager.getSharePrefreshHelper().getString("uid"), "0"}, "timeStamp desc");
        while (cursor.moveToNext()) {
            list.add(getNewMessage(cursor));
        }
        cursor.close();

        return list;
    }

    public int getUnReadCount() {
        int count = 0;

        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        // No isDelete filter, so unread counts on hidden rows are still added. For example, counts
        // 2 and 3 give 5.
        Cursor cursor = DataManager.getDatabaseHelper().query(databaseUri, null, "uid= ? and count > ?", new String[]{DataManager.getSharePrefreshHelper().getString("uid"), "0"}, null);
        while (cursor.moveToNext()) {
            count += cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    /**
     * 更新好友申请和鱼丸消息
     */
    public void updateDbApplyAndMail(Polling polling) {
        // With neither part present there is nothing to write or notify.
        if (polling.friends == null && polling.systems == null) {
            return;
        }
        List<NewMessage> list = new ArrayList<>();
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        Cursor cursor = DataManager.getDatabaseHelper().query(databaseUri, null, "uid=? and (fid=? or fid=?)", new String[]{DataManager.getSharePrefreshHelper().getString("uid"), APPLY_FID, MAIL_FID}, null);
        while (cursor.moveToNext()) {
            list.add(getNewMessage(cursor));
        }
        cursor.close();

        boolean isUpApply = false;
        if (polling.friends != null) {//好友申请
            isUpApply = refreshApplyOrMail(list, APPLY_FID, polling.friends.count);
        }
        boolean isUpMail = false;
        if (polling.systems != null) {//鱼丸消息
            isUpMail = refreshApplyOrMail(list, MAIL_FID, polling.systems.count);
        }
        //通知更新UI
        if (isUpApply || isUpMail) {
            DataManager.getDatabaseHelper().notifyChange(databaseUri);
        }
    }

    /**
     * Writes a summary row only when count > 0, and returns whether it wrote. Content is not set
     * here; getContentValues generates it from count. An update rewrites every column from this
     * new object, including fields left unset. Whether to update or insert depends on NewMessage
     * equality against the stored rows.
     */
    private boolean refreshApplyOrMail(List<NewMessage> list, String fid, int count) {
        boolean isUpdate = false;
        if (count > 0) {
            NewMessage message = new NewMessage();
            message.uid = DataManager.getSharePrefreshHelper().getString("uid");
            message.fid = fid;
            message.count = count;
            // Stored in seconds.
            message.timestamp = System.currentTimeMillis() / 1000;
            if (list.contains(message)) {
                updateDatabaseData(message);
            } else {
                insertDatabaseData(message);
            }
            isUpdate = true;
        }
        return isUpdate;
    }


    /**
     * 更新消息数据
     * 每获取一次主页消息，就要更新一次数据库
     * 更新好友申请，鱼丸，聊天的消息
     */
    public void updateDbMessages(MainMessage data) {
        // Assigned rather than ORed, but the summary paths below run only with count > 0, so
        // whenever one runs the flag ends up true.
        boolean isUpdateDb = false;
        List<NewMessage> list = new ArrayList<>();
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        // "" + turns a null uid into the text "null".
        Cursor cursor = DataManager.getDatabaseHelper().query(databaseUri, null, "uid=?", new String[]{"" + DataManager.getSharePrefreshHelper().getString("uid")}, null);
        while (cursor.moveToNext()) {
            list.add(getNewMessage(cursor));
        }
        cursor.close();

        // The count > 0 checks mean refreshApplyOrMail always returns true on these paths.
        if (data.friends != null && data.friends.count > 0) {//好友申请
            isUpdateDb = refreshApplyOrMail(list, APPLY_FID, data.friends.count);
        }
        if (data.systems != null && data.systems.count > 0) {//鱼丸消息
            isUpdateDb = refreshApplyOrMail(list, MAIL_FID, data.systems.count);
        }
        if (data.messages != null) {//聊天消息
            for (NewMessage newMessage : data.messages) {
                // An existing row for this peer decides whether to update or insert.
                if (list.contains(newMessage)) {
                    NewMessage listMessage = list.get(list.indexOf(newMessage));
                    //如果消息id是空，表示是获取会话的消息
                    if (TextUtils.isEmpty(newMessage.msg_id)) {
                        // Conversation-fetch entries rewrite the row only for chat entries whose
                        // content changed; all other cases leave the row alone.
                        if ("chat".equals(newMessage.from) && !listMessage.content.equals(newMessage.content)) {
                            updateDatabaseData(newMessage);
                            isUpdateDb = true;
                        }
                        continue;
                    }
                    // Same message id: non-chat entries keep the stored unread count and hidden
                    // state; chat entries are skipped entirely.
                    if (newMessage.msg_id.equals(listMessage.msg_id)) {
                        if (!"chat".equals(newMessage.from)) {//聊天消息时，不更新消息数
                            newMessage.count = listMessage.count;
                            newMessage.isDelete = listMessage.isDelete;
                        } else {
                            continue;
                        }
                    } else if (newMessage.count <= 0 && newMessage.timestamp < listMessage.timestamp) {
                        newMessage.msg_id = null;
                        newMessage.content = listMessage.content;
                        newMessage.timestamp = listMessage.timestamp;
                    }
                    updateDatabaseData(newMessage);
                    isUpdateDb = true;
                } else if (!newMessage.uid.equals(newMessage.fid) && (newMessage.count > 0 || "chat".equals(newMessage.from))) {
                    insertDatabaseData(newMessage);
                    isUpdateDb = true;
                }
            }
        }
        if (isUpdateDb) {
            DataManager.getDatabaseHelper().notifyChange(databaseUri);
        }
    }

    /**
     * 刷新好友申请
     */
    public void refreshApply(FriendApply data) {
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        Cursor cursor = DataManager.getDatabaseHelper().query(databaseUri, null, "uid=? and fid=?", new String[]{DataManager.getSharePrefreshHelper().getString("uid"), APPLY_FID}, null);
        NewMessage newMessage = new NewMessage();
        newMessage.uid = DataManager.getSharePrefreshHelper().getString("uid");
        newMessage.fid = APPLY_FID;
        newMessage.nickName = data.nickName;
        newMessage.content = data.nickName + "请求添加您为好友";
        newMessage.msg_type = 1;
        newMessage.count = 0;
        newMessage.timestamp = data.timestamp;
        newMessage.isDelete = 0;
        // An existing row is rewritten only when the text changed. Only a newly inserted row also
        // posts the unread total.
        if (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            cursor.close();
            if (!TextUtils.isEmpty(newMessage.content) && !newMessage.content.equals(content)) {
                updateDatabaseData(newMessage);
                DataManager.getDatabaseHelper().notifyChange(databaseUri);
            }

        } else {
            cursor.close();
            insertDatabaseData(newMessage);
            DataManager.getDatabaseHelper().notifyChange(databaseUri);
            Message.postMsgUnReadCount(getUnReadCount());
        }
    }

    /**
     * 刷新鱼丸消息
     */
    public void refreshMail(Chat chat) {
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        Cursor cursor = DataManager.getDatabaseHelper().query(databaseUri, null, "uid=? and fid=?", new String[]{DataManager.getSharePrefreshHelper().getString("uid"), MAIL_FID}, null);
        NewMessage newMessage = new NewMessage();
        newMessage.uid = DataManager.getSharePrefreshHelper().getString("uid");
        newMessage.fid = MAIL_FID;
        newMessage.nickName = chat.nickName;
        newMessage.content = chat.subject;
        newMessage.count = 0;
        newMessage.msg_type = 1;
        newMessage.timestamp = chat.timeStamp;
        newMessage.isDelete = 0;

        if (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            cursor.close();
            if (!TextUtils.isEmpty(chat.subject) && !chat.subject.equals(content)) {
                updateDatabaseData(newMessage);
                DataManager.getDatabaseHelper().notifyChange(databaseUri);
            }
        } else {
            cursor.close();
            insertDatabaseData(newMessage);
            DataManager.getDatabaseHelper().notifyChange(databaseUri);
        }
    }

    /**
     * 插入数据到数据库中
     *
     * @param newMessage
     */
    public void insertDatabaseData(NewMessage newMessage) {
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        DataManager.getDatabaseHelper().insert(databaseUri, getContentValues(newMessage));
    }

    /**
     * 更新数据库中的数据
     *
     * @param newMessage
     */
    public void updateDatabaseData(NewMessage newMessage) {
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        // "" + turns a null uid or fid into "null", which then matches no row.
        String[] uid = {"" + newMessage.uid, "" + newMessage.fid};
        DataManager.getDatabaseHelper().update(databaseUri, getContentValues(newMessage), "uid=? and fid= ?", uid);
    }

    /**
     * 删除数据(从数据库中删除)
     *
     * @param newMessage
     */
    public void deleteDatabaseData(NewMessage newMessage, int position) {
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] uid = {"" + newMessage.uid, "" + newMessage.fid};
        int deleteCount = DataManager.getDatabaseHelper().delete(databaseUri, "uid = ? and fid= ?", uid);
        if (deleteCount > 0) {
            mMvpView.onDeleteSuccess(position);
        } else {
            mMvpView.onDeleteFail();
        }
    }

    /**
     * 修改删除状态（在主页面屏蔽）
     *
     * @param newMessage
     * @param position
     */
    public void changeState(NewMessage newMessage, int position) {
        Uri databaseUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] uid = {"" + newMessage.uid, "" + newMessage.fid};
        ContentValues value = new ContentValues();
        value.put("isDelete", 1);
        value.put("count", 0);
        int changeCount = DataManager.getDatabaseHelper().update(databaseUri, value, "uid = ? and fid= ?", uid);
        if (changeCount > 0) {
            mMvpView.onDeleteSuccess(position);
            if (newMessage.count > 0) {
                if (APPLY_FID.equals(newMessage.fid)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("page", "1");
                    map.put("pageSize", "20");
                    FriendApplyPresenter.getInstance().getData(map, false);
                } else if (MAIL_FID.equals(newMessage.fid)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("page", "1");
                    // Keys are sent exactly as written; this request uses "pagesize" while the
                    // friend-apply request uses "pageSize".
                    map.put("pagesize", "15");
                    new MailPresenter().getMailData(map, false);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("dst_uid", "" + newMessage.fid);
                    map.put("msg_id", "0");
                    map.put("inc_msg_id", "1");
                    map.put("num", "15");
                    new ChatPresenter(newMessage.fid).getChatList(map, false);
                }
            }
        } else {
            mMvpView.onDeleteFail();
        }
    }

    /**
     * 更新好友信息
     * 更新好友表中的名字头像级别
     *
     * @param newMessage
     */
    public void updateFriendInfo(NewMessage newMessage) {
        // A null message is ignored. The row is matched on the current uid from preferences, not
        // newMessage.uid.
        if (null != newMessage) {
            Uri databaseUri = DataManager.getDatabaseHelper().getFriendUri();
            ContentValues value = new ContentValues();
            value.put("nickname", newMessage.nickName);
            value.put("avatar", newMessage.avatar);
            value.put("level", newMessage.level);
            String[] uid = {DataManager.getSharePrefreshHelper().getString("uid"), newMessage.fid};
            DataManager.getDatabaseHelper().update(databaseUri, value, "uid = ? and fid = ?", uid);
            DataManager.getDatabaseHelper().notifyChange(databaseUri);
        }
    }

    /**
     * 将消息转成ContentValues
     *
     * @param newMessage
     * @return
     */
    private ContentValues getContentValues(NewMessage newMessage) {
        // uid always comes from preferences, never from newMessage.uid.
        ContentValues values = new ContentValues();
        values.put("uid", DataManager.getSharePrefreshHelper().getString("uid"));
        values.put("fid", newMessage.fid);
        values.put("avatar", newMessage.avatar);
        values.put("nickname", newMessage.nickName);
        values.put("level", newMessage.level);
        values.put("mid", newMessage.msg_id);
        values.put("msg_type", newMessage.msg_type);
        if (APPLY_FID.equals(newMessage.fid) || MAIL_FID.equals(newMessage.fid)) {
            // A summary row with unread messages gets generated text; for example, count 3 on
            // APPLY_FID stores "您有3条未读好友申请". With count 0 it keeps newMessage.content.
            String content = String.format(APPLY_FID.equals(newMessage.fid) ? "您有%d条未读好友申请" : "您有%d条未读鱼丸消息", newMessage.count);
            String text = newMessage.count > 0 ? content : newMessage.content;
            values.put("content", text);
        } else {
            // Null or empty content is stored as "". Each "<br>" becomes a space, so list rows
            // stay on one line.
            values.put("content", TextUtils.isEmpty(newMessage.content) ? "" : newMessage.content.replaceAll("<br>", " "));
        }
        values.put("count", newMessage.count);
        // The time is stored as text; getNewMessage parses it back.
        values.put("timeStamp", "" + newMessage.timestamp);
        values.put("isDelete", newMessage.isDelete);
        return values;
    }

    /**
     * 将cursor转为消息bean类
     *
     * @param cursor
     * @return
     */
    private NewMessage getNewMessage(Cursor cursor) {
        NewMessage newMessage = new NewMessage();
        newMessage.uid = cursor.getString(cursor.getColumnIndex("uid"));
        newMessage.fid = cursor.getString(cursor.getColumnIndex("fid"));
        newMessage.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        newMessage.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
        newMessage.level = cursor.getInt(cursor.getColumnIndex("level"));
        newMessage.msg_id = cursor.getString(cursor.getColumnIndex("mid"));
        newMessage.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
        newMessage.content = cursor.getString(cursor.getColumnIndex("content"));
        newMessage.count = cursor.getInt(cursor.getColumnIndex("count"));
        String timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
        // An empty or null stored time reads as 0. Non-numeric text would throw
        // NumberFormatException.
        newMessage.timestamp = Long.parseLong(TextUtils.isEmpty(timeStamp) ? "0" : timeStamp);
        newMessage.isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
        return newMessage;
    }

    /**
     * Clears the cached list and drops the singleton.
     */
    public void destory() {
        list.clear();
        messagePresenter = null;
    }
}
