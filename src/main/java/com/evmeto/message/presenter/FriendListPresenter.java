/*
 * Keeps the local friend table for the current uid in step with the server. The friend uid list
 * from /friend/list is either fully refreshed or diffed against the stored fids, and the fids to
 * add are then fetched in batches of at most 100. getFriendDetail chains itself from both the
 * success and failure callbacks, collecting details in mDetalList, and only the last batch writes
 * to the database and notifies the view. The "friendsLoaded" preference is set false by
 * initFriendListData and true once a chain finishes through any of its end paths. The server's
 * lastTimestamp is kept under a key made from the current uid plus "timestamp" and is cleared when
 * any detail batch fails.
 */
package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evmeto.message.bean.DiffLists;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.bean.FriendList;
import com.evmeto.message.bean.FriendUids;
import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.presenter.iview.FriendListView;
import com.evmeto.message.utils.GsonUtil;
import com.evmeto.message.utils.TransformerUtil;
import com.evmeto.message.utils.Util;
import com.evmeto.message.widget.friendsort.CharacterParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class FriendListPresenter extends BasePresenter<FriendListView> {
    private static FriendListPresenter mFriendListPresenter;
    /**
     * Holds the details collected across all batches of one fetch chain. It is cleared before each
     * chain starts and in destory, and it is shared through the single instance.
     */
    private List<Friend> mDetalList = new ArrayList<>();


    private FriendListPresenter() {
    }

    /**
     * After destory clears the static reference, the next call builds a fresh presenter.
     */
    public static FriendListPresenter getInstance() {
        if (mFriendListPresenter == null) {
            mFriendListPresenter = new FriendListPresenter();
        }

        return mFriendListPresenter;
    }

    /**
     * 请求好友的uid
     *
     * @param requestMap
     * @param isRefresh
     */
    public void getFriendList(Map<String, String> requestMap, final boolean isRefresh) {

        Map<String, String> headerMap = new HeaderHelper().getHeaderMap
                ("/friend/list", requestMap, "GET");


        // A plain rx Subscriber is used, so both transport errors and any status_code other than
        // 200 end in onListFail.
        DataManager.getApiHelper().getFriendList(headerMap, requestMap).compose(TransformerUtil.
                <HttpResult<FriendUids>>defaultScheduler())
                .subscribe(new Subscriber<HttpResult<FriendUids>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onListFail();
                    }

                    @Override
                    public void onNext(HttpResult<FriendUids> result) {
                        if (result.status_code == 200) {
                            onListSuccess(result.data, isRefresh);

                        } else {
                            onListFail();
                        }
                    }
                })
        ;
    }

    /**
     * The loaded flag is set even on failure, so it marks the attempt as finished, not as
     * successful.
     */
    private void onListFail() {
        setFriensLoaded(true);

        try {
            mMvpView.onFriendListFail();
        } catch (Exception e) {
        }
    }

    /**
     * 请求好友UIDS成功
     *
     * @param friendUids
     * @param isRefresh
     */
    private void onListSuccess(FriendUids friendUids, boolean isRefresh) {

        // The key joins the current uid with "timestamp". For example, uid "42" gives the key
        // "42timestamp".
        if (friendUids.lastTimestamp != null) {
            DataManager.getSharePrefreshHelper().setString(DataManager.getSharePrefreshHelper().getString
                    ("uid") + "timestamp", friendUids.lastTimestamp);
        }

        // With no uids the view receives null, and no local rows are deleted on this path.
        if (friendUids.uids == null || friendUids.uids.size() == 0) {

            setFriensLoaded(true);
            //没有好友 刷新界面
            try {
                mMvpView.onFriendListSuccess(null);
            } catch (Exception e) {
            }
        } else {
            // A refresh fetches details for every uid. At the end of the chain the user's existing
            // rows are wiped before the collected details are inserted.
            if (isRefresh) {
                mDetalList.clear();
                getFriendDetail(friendUids.uids, isRefresh);
            } else {
                //获取数据库好友列表
                DiffLists<String> list = getFriendsDiffFids(friendUids.uids);
                if (list.deleteList != null && list.deleteList.size() > 0) {//删除数据库中好友
                    deleteDbFriends(list.deleteList);
                }
                if (list.addList != null && list.addList.size() != 0) {
                    mDetalList.clear();
                    getFriendDetail(list.addList, isRefresh);
                } else {
                    // notifyChange is called here because deleteDbFriends deletes rows without
                    // sending a notification.
                    setFriensLoaded(true);
                    DataManager.getDatabaseHelper().notifyChange(DataManager.getDatabaseHelper().getFriendUri());
                    try {
                        mMvpView.onFriendListSuccess(null);
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * Lists longer than 20 are cut to a subList view of their first 20 entries, so 25 uids give
     * indexes 0 to 19. Shorter lists are returned as they are.
     */
    public List<String> getRequestUids(List<String> uids) {
        if (uids.size() > 20)
            return uids.subList(0, 20);
        else
            return uids;

    }

    /**
     * 请求好友详细信息
     *
     * @param uids
     * @param isRefresh
     */
    public void getFriendDetail(List<String> uids, final boolean isRefresh) {

        final List<String> others;
        // The list is split into a batch of 100 and a remainder. For example, 250 uids run as
        // batches of 100, 100 and 50 across three chained calls, and others is null only for the
        // last one. With exactly 101 uids, the else branch builds a new one-element list holding
        // the last uid.
        if (uids.size() > 100) {
            final List<String> temp = uids.subList(0, 100);
            if (uids.size() - 1 > 100) {
                others = uids.subList(100, uids.size());
                uids = temp;
            } else {
                others = new ArrayList<>();
                others.add(uids.get(uids.size() - 1));
                uids = temp;
            }
        } else {
            others = null;
        }
        Map<String, String> requestmap = new HashMap<>();
        // The batch is sent as a JSON array string under the "uids" parameter.
        requestmap.put("uids", GsonUtil.getINSTANCE().getGson().toJson(uids));

        Map<String, String> headerMap = new HeaderHelper().getHeaderMap(
                "/friend/friends", requestmap, "GET");


        DataManager.getApiHelper().getFriendDetail(headerMap, requestmap)
                .compose(TransformerUtil.
                        <HttpResult<FriendList>>defaultScheduler()).subscribe(new Subscriber<HttpResult<FriendList>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed batch does not stop the chain, because onDetailFail goes on with the
                // remaining uids.
                onDetailFail(others, isRefresh);


            }

            @Override
            public void onNext(HttpResult<FriendList> result) {
                if (result.status_code == 200) {
                    onDetailSuccess(result.data, others, isRefresh);

                } else {
                    onDetailFail(others, isRefresh);

                }
            }
        });

    }

    private void onDetailFail(List<String> others, boolean isRefresh) {
        // The stored timestamp is blanked on any batch failure, even when later batches succeed.
        DataManager.getSharePrefreshHelper().setString(DataManager.getSharePrefreshHelper().getString
                ("uid") + "timestamp", "");
        if (others == null) {
            // A refresh wipes this uid's rows only if at least one friend was collected, so a chain
            // that fails entirely keeps the old rows.
            if (isRefresh && mDetalList.size() > 0) {
                Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
                DataManager.getDatabaseHelper().delete(friendUri, "uid = ?",
                        new String[]{DataManager.getSharePrefreshHelper().getString("uid")});
            }
            // Whatever was collected before the failure is still inserted, and only then is the
            // view told the fetch failed.
            insertDbFriends(mDetalList);
            try {
                mMvpView.onFriendListFail();
            } catch (Exception e) {
            }

        } else {
            getFriendDetail(others, isRefresh);
        }
    }

    private void onDetailSuccess(FriendList friendList, List<String> others, boolean isRefresh) {
        if (friendList != null) {
            // The instanceof check is false when friendList.friendList is null, so a null batch
            // adds nothing.
            if (friendList.friendList instanceof List) {
                mDetalList.addAll(friendList.friendList);
            }
        }

        if (others == null) {
            // This is the same wipe as on the failure path. After it, insertDbFriends finds no
            // existing fids, so every collected friend is inserted.
            if (isRefresh && mDetalList.size() > 0) {
                Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
                DataManager.getDatabaseHelper().delete(friendUri, "uid = ?",
                        new String[]{DataManager.getSharePrefreshHelper().getString("uid")});
            }
            insertDbFriends(mDetalList);
            try {
                // The view receives only the last batch's list, not the accumulated mDetalList.
                mMvpView.onFriendListSuccess(friendList != null ? friendList.friendList : null);
            } catch (Exception e) {
            }


        } else {
            getFriendDetail(others, isRefresh);
        }
    }


    /**
     * 初始化好友时调用
     */
    public void initFriendListData() {
        // The flag is reset before the request, and the empty params with isRefresh false select
        // the incremental diff path.
        DataManager.getSharePrefreshHelper().setBoolean("friendsLoaded", false);
        Map<String, String> requestmap = new HashMap<>();
        getFriendList(requestmap, false);
    }

    /**
     * 获取需要添加和删除的fids
     *
     * @param friendUids
     * @return
     */
    public DiffLists<String> getFriendsDiffFids(List<String> friendUids) {
        // The stored fids of the current uid are read in full and compared with the server list by
        // Util.getDiff.
        List<String> dbFids = new ArrayList<>();
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid") + ""};
        Cursor cursor = DataManager.getDatabaseHelper().query(friendUri, null, "uid = ?", args, null);
        while (cursor.moveToNext()) {
            dbFids.add(cursor.getString(cursor.getColumnIndex("fid")));
        }
        cursor.close();
        return Util.getDiff(friendUids, dbFids);
    }


    /**
     * 插入数据库
     *
     * @param friends
     */
    public void insertDbFriends(List<Friend> friends) {
        // Existing fids are read once before the loop and not updated inside it. As a result, a
        // fid that appears twice in friends is inserted twice.
        List<String> dbfids = new ArrayList<>();
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid")};
        Cursor cursor = DataManager.getDatabaseHelper().query(friendUri, null, "uid=?", args, null);
        while (cursor.moveToNext()) {
            dbfids.add(cursor.getString(cursor.getColumnIndex("fid")));
        }
        cursor.close();

        for (Friend friend : friends) {
            if (!dbfids.contains(friend.fid)) {
                ContentValues values = new ContentValues();
                values.put("uid", DataManager.getSharePrefreshHelper().getString("uid"));
                values.put("fid", friend.fid);
                values.put("nickname", friend.nickName);
                values.put("avatar", friend.avatar);
                values.put("level", friend.level);
                values.put("letter", getFriendLetter(friend.nickName));//第一个汉字转成首字母
                DataManager.getDatabaseHelper().insert(friendUri, values);
            }
        }
        // The notification and the loaded flag come after the loop, even when nothing was
        // inserted.
        DataManager.getDatabaseHelper().notifyChange(friendUri);
        setFriensLoaded(true);

    }


    /**
     * Takes the first character of the getSelling result in upper case. A letter A to Z is
     * returned as it is, and anything else becomes "#", so "7abc" gives "#". An empty getSelling
     * result makes substring throw.
     */
    public String getFriendLetter(String nickName) {
        String sortString = CharacterParser.getInstance().getSelling(nickName).
                substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
           return sortString.toUpperCase();
        } else {
            return "#";

        }
    }


    /**
     * 删除数据库
     *
     * @param deleteList
     */
    public void deleteDbFriends(List<String> deleteList) {
        // In SQLite "==" means the same as "=". Each fid gets its own delete call, and none of
        // them sends a change notification.
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        for (String fid : deleteList) {
            String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid")
                    + "", fid};
            DataManager.getDatabaseHelper().delete(friendUri, "uid== ? and fid== ?", args);
        }
    }


    /**
     * Returns null when the current uid has no row for this fid. Otherwise it builds a Friend from
     * the first matching row.
     */
    public Friend queryFriendInfo(String fid) {


        Friend friend = null;
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        String[] args = new String[]{DataManager.getSharePrefreshHelper().getString("uid"), fid};
        Cursor cursor = DataManager.getDatabaseHelper().query(friendUri, null, "uid = ? and fid = ?", args, null);
        if (cursor.moveToNext()) {
            friend = new Friend();
            friend.mUid = cursor.getString(cursor.getColumnIndex("uid"));
            friend.fid = cursor.getString(cursor.getColumnIndex("fid"));
            friend.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            friend.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
            friend.level = cursor.getInt(cursor.getColumnIndex("level"));

        }
        cursor.close();


        return friend;


    }

    /**
     * 好友设置为true 否则为false
     */
    private void setFriensLoaded(boolean friendsLoaded) {
        DataManager.getSharePrefreshHelper().setBoolean("friendsLoaded", friendsLoaded);
    }

    /**
     * Clears the collected details and the static reference, so the next getInstance call creates
     * a new presenter.
     */
    public void destory() {
        mDetalList.clear();
        mFriendListPresenter = null;
    }

}
