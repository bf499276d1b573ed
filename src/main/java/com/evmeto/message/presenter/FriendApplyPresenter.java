/*
 * Loads the current user's friend applications from the server and mirrors them into a local
 * friend-apply table, keyed by the "uid" preference value and the applicant's fid. It also reports
 * server results to an attached FriendApplyView and reads or zeroes the unread count in the
 * main-message row whose fid is "-1". The table helpers never call notifyChange themselves, so
 * refreshDbFriendApply runs its deletes, updates and inserts and then sends one change
 * notification at the end. The presenter is a lazily created shared instance, and every database
 * method reads the user id from preferences at call time.
 */
package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evmeto.message.Message;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.bean.FriendApply;
import com.evmeto.message.bean.SettingConfig;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.presenter.iview.FriendApplyView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendApplyPresenter extends BasePresenter<FriendApplyView> {
    /**
     * The single shared instance is created by the first getInstance call, and no synchronization
     * guards that creation.
     */
    private static FriendApplyPresenter mFriendApplyPresenter;

    private FriendApplyPresenter() {
    }

    public static FriendApplyPresenter getInstance() {
        if (mFriendApplyPresenter == null) {
            mFriendApplyPresenter = new FriendApplyPresenter();
        }

        return mFriendApplyPresenter;
    }

    /**
     * The header map is built from the endpoint path, the request params and the HTTP method. The
     * same params are then sent with the request, and isLoadMore is passed through to the view
     * unchanged.
     */
    public void getData(final Map<String, String> requestMap, final boolean isLoadMore) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap
                ("/friend/applyList", requestMap, "GET");

        DataManager.getApiHelper().getFriendApply(headerMap, requestMap).
                compose(TransformerUtil.
                        <List<FriendApply>>defaultScheduler())
                .subscribe(new DefaultSubscriber<List<FriendApply>>() {
                    @Override
                    public void onSuccess(List<FriendApply> friendApplies) {
                        // Only a first page replaces the local mirror. A load-more page is never
                        // stored, so it cannot cause refreshDbFriendApply to delete rows that came
                        // from the first page.
                        if (!isLoadMore)//首次打开更新数据库
                            refreshDbFriendApply(friendApplies);

                        // Any exception from the view call is discarded, including a
                        // NullPointerException when no view is attached.
                        try {
                            mMvpView.onGetDataSuccess(friendApplies, isLoadMore);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        try {
                            mMvpView.onGetDataFail(isLoadMore, code);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Only the anti_harassment field of the returned config reaches the view. Unlike getData, this
     * subscription is added to mCompositeSubscription.
     */
    public void getUserSetting(final Map<String, String> requestMap) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap
                ("/config", requestMap, "GET");
        mCompositeSubscription.add(DataManager.getApiHelper().getSettingConfig(headerMap, requestMap)
                .compose(
                        TransformerUtil.
                                <SettingConfig>defaultScheduler())
                .subscribe(new DefaultSubscriber<SettingConfig>() {
                    @Override
                    public void onSuccess(SettingConfig config) {
                        mMvpView.onGetSettingSuccess(config.anti_harassment);

                    }

                    @Override
                    public void onFail(int code) {
                        mMvpView.onGetSettingFail();
                    }
                }));
    }

    /**
     * The request uses only requestMap, and the response body is ignored. Position and operation
     * are handed back to the view untouched, so it can tell which row and which action the result
     * belongs to.
     */
    public void doOperation(final Map<String, String> requestMap, final int position,
                            final int operation) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap
                ("/friend/operation", requestMap, "POST");
        mCompositeSubscription.add(DataManager.getApiHelper().friendOperation(headerMap, requestMap).
                compose(TransformerUtil.
                        <List<Void>>defaultScheduler())
                .subscribe(new DefaultSubscriber<List<Void>>() {
                    @Override
                    public void onSuccess(List<Void> data) {
                        mMvpView.onOperationSuccess(position, operation);
                    }

                    @Override
                    public void onFail(int code) {
                        mMvpView.onOperationFail(operation);

                    }
                }));
    }

    /**
     * 将未读消息个数变为0
     */
    public void changeDbCount() {
        // Only the first row matching the current uid with fid "-1" is checked. When its count is
        // already 0, nothing is written and no notification or post happens.
        Uri mainMsgUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid"), "-1"};
        Cursor cursor = DataManager.getDatabaseHelper().query(mainMsgUri, null,
                "uid=? and fid=?", args, null);
        if (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                ContentValues values = new ContentValues();
                values.put("count", 0);
                DataManager.getDatabaseHelper().update(mainMsgUri, values,
                        "uid=? and fid=?", args);
                DataManager.getDatabaseHelper().notifyChange(mainMsgUri);
                // The total is computed after the row was zeroed and its change was announced, so
                // the cleared count is no longer in it.
                Message.postMsgUnReadCount(MessagePresenter.getInstance().getUnReadCount());

            }
        }
        cursor.close();
    }

    /**
     * 查询用户是否为主播
     */
    public boolean queryUserIsAnchor() {
        // Only the text "1" in the isAnchor column gives true. A missing row or any other value
        // leaves the result false.
        boolean flag = false;
        Uri loginUserUri = DataManager.getDatabaseHelper().getLoginUserUri();

        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid")};
        Cursor cursor = DataManager.getDatabaseHelper().query(loginUserUri, null, "uid=?", args, null);
        if (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndex("isAnchor"));
            if ("1".equals(type)) {
                flag = true;

            } else {
                flag = false;

            }
        }
        cursor.close();
        return flag;

    }

    /**
     * 插入数据库
     *
     * @param apply
     */
    public void insertDbFriend(FriendApply apply) {

        // The Friend object only gathers the uid, fid, nickname, avatar and level that are copied
        // into the row below.
        Friend friend = new Friend();
        friend.mUid = DataManager.getSharePrefreshHelper().getString("uid");
        friend.fid = apply.fid;
        friend.nickName = apply.nickName;
        friend.avatar = apply.avatar;
        friend.level = apply.level;
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        String[] args = new String[]{friend.mUid, friend.fid};
        Cursor cursor = DataManager.getDatabaseHelper().query(friendUri, null,
                "uid=? and fid=?", args, null);
        // A friend row is inserted only when none exists yet for the same (uid, fid) pair, so
        // calling this twice for one applicant leaves a single row.
        if (!cursor.moveToNext()) {//查询好友列表数据库中是否有该好友，没有，则插入
            ContentValues values = new ContentValues();
            values.put("uid", friend.mUid);
            values.put("fid", friend.fid);
            values.put("nickname", friend.nickName);
            values.put("avatar", friend.avatar);
            values.put("level", friend.level);
            DataManager.getDatabaseHelper().insert(friendUri, values);
            DataManager.getDatabaseHelper().notifyChange(friendUri);
        }

        cursor.close();


    }

    /**
     * 查询未读
     */
    public int queryOtherUnReadCount() {
        // Counts are summed over every row of the current uid except the fid "-1" row. For
        // example, rows with counts 2 and 3 plus a "-1" row holding 5 give 5. No rows give 0.
        int count = 0;
        Uri mainMsgUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid"), "-1"};
        Cursor cursor = DataManager.getDatabaseHelper().query(mainMsgUri, null,
                "uid = ? and fid != ?", args, null);
        while (cursor.moveToNext()) {
            count += cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    /**
     * 查询好友申请
     *
     * @return
     */
    public List<FriendApply> queryDbFriendApplies() {
        List<FriendApply> applies = new ArrayList<>();
        Uri applyUri = DataManager.getDatabaseHelper().getFriendApplyUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid")};
        // Rows come back sorted by the timeStamp column, newest first by that column's ordering.
        Cursor cursor = DataManager.getDatabaseHelper().query(applyUri, null, "uid= ?",
                args, "timeStamp desc");
        while (cursor.moveToNext()) {
            applies.add(getFriendApply(cursor));
        }
        cursor.close();
        return applies;
    }

    /**
     * 插入数据
     *
     * @param apply
     */
    public void insertDbFriendApplies(FriendApply apply) {
        // No existence check is made here, because refreshDbFriendApply has already decided
        // between insert and update.
        Uri friendApplyUri = DataManager.getDatabaseHelper().getFriendApplyUri();
        DataManager.getDatabaseHelper().insert(friendApplyUri, getContentValues(apply));
    }

    /**
     * The row is matched by apply.mUid and apply.fid, while the uid that is written comes from
     * preferences through getContentValues.
     */
    public void updateDbFriendApplies(FriendApply apply) {
        Uri friendApplyUri = DataManager.getDatabaseHelper().getFriendApplyUri();
        String[] args = new String[]{apply.mUid, apply.fid};
        DataManager.getDatabaseHelper().update(friendApplyUri, getContentValues(apply), "uid=? and fid=?", args);
    }

    /**
     * Only the state column is changed, and only when a row for (uid, fid) is found first.
     */
    public void upDateApplyState(FriendApply apply) {

        Uri friendApplyUri = DataManager.getDatabaseHelper().getFriendApplyUri();
        String uid = apply.mUid;
        String fid = apply.fid;
        String[] args = new String[]{ uid, fid};
        Cursor cursor = DataManager.getDatabaseHelper().query(friendApplyUri, null, "uid=? and fid=?", args, null);
        if (cursor.moveToNext()) {

            ContentValues values = new ContentValues();
            values.put("state", apply.status);
            DataManager.getDatabaseHelper().update(friendApplyUri, values, "uid=? and fid=?", args);

        }

        cursor.close();
    }


    public void deleteDbFriendApply(FriendApply apply) {
        Uri friendApplyUri = DataManager.getDatabaseHelper().getFriendApplyUri();
        // Appending "" turns a null uid or fid into the text "null", which then takes part in the
        // match as an ordinary value.
        String[] args = new String[]{apply.mUid + "", apply.fid + ""};
        Cursor cursor = DataManager.getDatabaseHelper().query(friendApplyUri, null,
                "uid = ? and fid= ?", args, null);
        if (cursor.moveToNext()) {
            DataManager.getDatabaseHelper().delete(friendApplyUri, "uid = ? and fid= ?", args);
        }

        cursor.close();


    }

    /**
     * 刷新数据库
     */
    public void refreshDbFriendApply(List<FriendApply> applies) {
        // Matching uses List.contains, so it follows FriendApply.equals. For example, with stored
        // rows A and B and a server list of B and C, A is deleted, B is updated and C is inserted.
        List<FriendApply> dbApplies = new ArrayList<>();
        Uri applyUri = DataManager.getDatabaseHelper().getFriendApplyUri();

        // Rows of the current uid that the server no longer returns are removed before the writes.
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid")};
        Cursor cursor = DataManager.getDatabaseHelper().query(applyUri, null, "uid= ?", args, null);
        while (cursor.moveToNext()) {
            dbApplies.add(getFriendApply(cursor));
        }
        for (FriendApply dbApply : dbApplies) {
            if (!applies.contains(dbApply)) {
                deleteDbFriendApply(dbApply);
            }
        }

        for (FriendApply apply : applies) {
            if (dbApplies.contains(apply)) {
                updateDbFriendApplies(apply);
            } else {
                insertDbFriendApplies(apply);
            }
        }
        cursor.close();
        // One notification after all the writes tells observers about the whole batch at once.
        DataManager.getDatabaseHelper().notifyChange(applyUri);

    }

    /**
     * The uid column is filled from preferences rather than apply.mUid. The timestamp is stored as
     * the text of the long value.
     */
    private ContentValues getContentValues(FriendApply apply) {
        ContentValues values = new ContentValues();
        values.put("uid", DataManager.getSharePrefreshHelper().getString("uid"));
        values.put("fid", apply.fid);
        values.put("avatar", apply.avatar);
        values.put("nickname", apply.nickName);
        values.put("content", apply.content);
        values.put("level", apply.level);
        values.put("state", apply.status);
        values.put("timeStamp", apply.timestamp + "");
        return values;
    }

    /**
     * Column names differ from the field names in two places: "state" fills status and "timeStamp"
     * fills timestamp. The timestamp, which was written as text, is read back with getLong.
     */
    private FriendApply getFriendApply(Cursor cursor) {
        FriendApply apply = new FriendApply();
        apply.mUid = cursor.getString(cursor.getColumnIndex("uid"));
        apply.fid = cursor.getString(cursor.getColumnIndex("fid"));
        apply.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
        apply.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        apply.content = cursor.getString(cursor.getColumnIndex("content"));
        apply.level = cursor.getInt(cursor.getColumnIndex("level"));
        apply.status = cursor.getInt(cursor.getColumnIndex("state"));
        apply.timestamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        return apply;
    }

    /**
     * 查询好友申请列表页是否有未读消息
     */
    public boolean queryIsHasUnReadMsg() {
        // The same zeroing as changeDbCount is done here, but the method also reports whether it
        // happened. It returns true only when the fid "-1" row had a positive count, and that
        // count is cleared as a side effect. Each branch closes the cursor before returning.
        Uri msgUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid") + "", "-1"};
        Cursor cursor = DataManager.getDatabaseHelper().
                query(msgUri, null, "uid = ? and fid = ?", args, null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
                ContentValues values = new ContentValues();
                values.put("count", 0);
                DataManager.getDatabaseHelper().update(msgUri, values, "uid = ? and fid = ?", args);
                DataManager.getDatabaseHelper().notifyChange(msgUri);
                Message.postMsgUnReadCount(MessagePresenter.getInstance().getUnReadCount());
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } else {
            cursor.close();
            return false;
        }


    }
}
