/*
 * Loads mail from the "/message/system" endpoint into the attached view and keeps a local mail
 * table for the current uid. insertNetworkData stores mails not yet in the table and counts them
 * in newMsgCount. queryDatabaseData then reads a page or reloads the shown rows plus the new ones,
 * refreshes the adapter and resets the count. When the list is empty, a welcome mail is built,
 * stored and shown. Separate queries on the conversation table read and clear unread counts for
 * the official conversation and add up the unread counts of all other conversations.
 */
package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.evmeto.message.Message;
import com.evmeto.message.adapter.MailAdapter;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.presenter.iview.MailView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MailPresenter extends BasePresenter<MailView> {
    /**
     * A page returning fewer rows than this marks the end of the mail list.
     */
    public static final int PAGE_SIZE_COUNT = 15;
    // 最后一次刷新的时候数据库的新消息的条数
    public int newMsgCount;
    // 当前页面的显示数据集合
    private List<Chat> mMailList = new ArrayList<>();
    // 最后打开的站内信界面的presenter
    private static MailPresenter mMailPresenter;

    /**
     * The presenter of the mail screen opened last, so that a fetch from elsewhere reaches that
     * screen; a new one, without a view, when none has opened.
     */
    public static MailPresenter getInstance() {
        // The fallback instance is not stored and has no view, so each call returns a new instance
        // until some presenter is attached.
        return mMailPresenter != null ? mMailPresenter : new MailPresenter();
    }

    @Override
    public void attachActivity(MailView mvpView) {
        super.attachActivity(mvpView);
        // Nothing in this class clears this static reference, so it keeps pointing at the last
        // attached presenter.
        mMailPresenter = this;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public List<Chat> getData() {
        // This returns the live list itself, so changes made by queryDatabaseData are visible to
        // callers.
        return mMailList;
    }


    /**
     * 网络请求获取站内信
     *
     * @param isLoadMore 是否是加载更多
     */
    public void getMailData(Map<String, String> params, final boolean isLoadMore) {

        // 设置header
        HeaderHelper headerHelper = new HeaderHelper();
        // The header map is signed with the same params that are sent as the query.
        Map<String, String> map = headerHelper.getHeaderMap("/message/system", params, "GET");

        DataManager.getApiHelper().getMail(map, params)
                .compose(TransformerUtil.defaultScheduler())
                .subscribe(new DefaultSubscriber<List<Chat>>() {
                    @Override
                    public void onSuccess(List<Chat> list) {
                        // Any exception thrown by the view is caught and logged.
                        try {
                            // A page with fewer than 15 items, say 9, tells the view there is
                            // nothing more to load. A null list skips this check but is still
                            // passed on.
                            if ((list != null && list.size() < PAGE_SIZE_COUNT)) {
                                mMvpView.setLoadEnd(true);
                            }
                            // isLoadMore is passed through so the view can choose between
                            // appending and replacing.
                            mMvpView.onGetDataSuccess(list, isLoadMore);
                        } catch (Exception e) {
                            Log.e("MailPresenter", "onGetDataSuccess failed", e);
                        }

                    }

                    @Override
                    public void onFail(int errorCode) {
                        try {
                            // View errors are logged rather than rethrown, so they do not reach
                            // the subscriber.
                            mMvpView.onGetDataFail();
                        } catch (Exception e) {
                            Log.e("MailPresenter", "onGetDataFail failed", e);
                        }
                    }
                });
    }


    /**
     * 查询系统消息未读信件
     */
    public boolean queryIsHasUnReadMsg() {

        Uri uri = DataManager.getDatabaseHelper().getMainMessageUri();
        // Concatenating with "" turns a null uid into the string "null", so the query never binds
        // null.
        String uid = "" + DataManager.getSharePrefreshHelper().getString("uid");
        // 官方系统消息会话
        String fid = "-2";
        // The arguments bind in order to "uid = ?" and "fid = ?".
        String[] args = {uid, fid};
        // 查询官方会话
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid = ? and fid = ?", args, null);

        if (cursor.moveToFirst()) {
            // The count column holds the conversation's unread message count.
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            // 是否有未读消息
            boolean flag = false;
            if (count > 0) {
                flag = true;
                // 更新该会话的未读消息条数
                ContentValues values = new ContentValues();
                values.put("count", 0);
                // The count is cleared first and observers are notified, so the total that
                // MessagePresenter posts next already excludes these messages.
                DataManager.getDatabaseHelper().update(uri, values, "uid = ? and fid = ?", args);
                DataManager.getDatabaseHelper().notifyChange(uri);

                // 通知所有的监听者-未读消息变化
                Message.postMsgUnReadCount(MessagePresenter.getInstance().getUnReadCount());
            }

            cursor.close();
            // The result is true only when the count was above zero, and in that case it has now
            // been reset.
            return flag;
        } else {
            cursor.close();
            return false;
        }

    }


    /**
     * 查询数据库中的站内信数据
     *
     * @param isLoad  是否是加载更多
     */
    public void queryDatabaseData(MailAdapter adapter, int sum, int offset, boolean isLoad) {

        List<Chat> list = new ArrayList<>();
        Uri uri = DataManager.getDatabaseHelper().getMailUri();
        String[] args = {DataManager.getSharePrefreshHelper().getString("uid")};
        // Limit and offset travel in the order clause because the query takes no separate paging
        // argument; offset 30 returns rows 31 to 45 by newest timestamp. New mail reloads the rows
        // shown and the new ones, so pages already loaded stay.
        int limit = !isLoad && newMsgCount > 0 ? mMailList.size() + newMsgCount : PAGE_SIZE_COUNT;
        // On a refresh with 20 mails shown and 3 new ones, the limit is 23 with the given offset.
        // Otherwise it is one page of 15.
        String order = "timeStamp desc limit " + limit + " offset " + offset;
        // 分页查询站内信
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid = ?", args, order);
        // 站内信已经全部加载完
        if (cursor.getCount() < PAGE_SIZE_COUNT) {
            // Any result below 15 rows marks the list as fully loaded, including a refresh that
            // happens to return few rows.
            adapter.setLoadEnd(true);
        } else {
            adapter.setLoadEnd(false);
        }
        while (cursor.moveToNext()) {
            Chat chat = new Chat();
            chat.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            chat.mid = cursor.getString(cursor.getColumnIndex("mid"));
            chat.subject = cursor.getString(cursor.getColumnIndex("subject"));
            chat.content = cursor.getString(cursor.getColumnIndex("content"));
            chat.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
            // 非加载更多 && 是否拥有新消息
            if (!isLoad && newMsgCount > 0) {
                // On a refresh, rows collect in list and mMailList is cleared on each pass. After
                // the loop, list is put in front, so mMailList ends up holding exactly the
                // reloaded rows. On a load-more, rows are appended after the mails already shown.
                list.add(chat);
                mMailList.clear();
            } else {
                mMailList.add(chat);
            }
        }

        // On the load-more path list is empty, so this changes nothing.
        mMailList.addAll(0, list);
        // 当聊天内容第一次显示或者数据被全部删除后 新增默认消息
        if (mMailList.size() == 0) {
            // The welcome mail is also written to the table, so the next query finds a row and
            // does not add it again.
            addSpleaseMsg();
            // 屏蔽向上滑动加载数据
            adapter.setLoadEnd(true);
        }

        // The adapter receives the same list object that getData returns.
        adapter.refreshData(mMailList);
        // 数据加载完之后,重置新消息条数为0
        newMsgCount = 0;
        // newMsgCount has been reset just above, so the next insertNetworkData counts from zero.
        cursor.close();
    }

    /**
     * 当无内容的时候默认显示欢迎来到站内信
     */
    private void addSpleaseMsg() {
        Chat mailBean = new Chat();
        mailBean.avatar = "local";
        mailBean.mid = "";
        mailBean.subject = "欢迎来到站内信";
        mailBean.content = "鲨鱼娘恭候您多时啦！" +
                "\n" +
                "       感谢您对斗鱼的关注与喜爱！" +
                "\n" +
                "       我们特别为您提供了私信聊天功能，您可以跟喜欢的主播、兴趣相投的小伙伴的距离更近，沟通更顺畅啦！" +
                "\n" +
                "       使用添加好友功能，通过搜索TA的昵称，给TA发送加好友申请。" +
                "\n" +
                "       申请通过后，您就可以与TA开始愉快的一对一聊天咯！" +
                "\n" +
                "       祝您在斗鱼的生活多姿多彩！" +
                "\n" +
                "       快去加个好友体验一下吧^ - ^";
        // The timestamp is in seconds, and with "timeStamp desc" it sorts the welcome mail by
        // creation time.
        mailBean.timeStamp = System.currentTimeMillis() / 1000;
        mMailList.add(mailBean);
        ContentValues values = new ContentValues();
        values.put("uid", DataManager.getSharePrefreshHelper().getString("uid"));
        values.put("avatar", mailBean.avatar);
        values.put("subject", mailBean.subject);
        values.put("content", mailBean.content);
        values.put("mid", mailBean.mid);
        values.put("timeStamp", mailBean.timeStamp);

        // The row is stored under the current uid, so uid-filtered queries return it.
        Uri uri = DataManager.getDatabaseHelper().getMailUri();
        // 插入站内信记录
        DataManager.getDatabaseHelper().insert(uri, values);
    }


    /**
     * 插入网络获取的数据到数据库
     */
    public void insertNetworkData(List<Chat> list, boolean isPresence) {


        Uri uri = DataManager.getDatabaseHelper().getMailUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        boolean isHasNewMsg = false;
        for (int i = 0; i < list.size(); i++) {
            Chat msgBean = list.get(i);
            String[] args = {msgBean.mid, uid};
            // Mails are matched by mid and uid. A mid that appears twice in the list is inserted
            // once, because the second lookup finds the row just written.
            Cursor mailCursor = DataManager.getDatabaseHelper().query(uri, null, "mid = ? and uid = ?", args, null);
            // 数据库中不存有该条数据 获取新消息+1
            if (!mailCursor.moveToFirst()) {
                mailCursor.close();
                // 插入该条数据
                ContentValues values = new ContentValues();
                values.put("mid", msgBean.mid);
                values.put("avatar", msgBean.avatar);
                values.put("content", msgBean.content);
                values.put("subject", msgBean.subject);
                values.put("timeStamp", msgBean.timeStamp);
                values.put("uid", uid);

                // 插入站内信记录
                DataManager.getDatabaseHelper().insert(uri, values);
                // 新消息条数增加
                newMsgCount++;
                isHasNewMsg = true;
            } else {
                mailCursor.close();
            }
        }
        // 通知给定URI的数据发生变化
        // 数据更新需要强制更新消息列表
        if (isPresence) {
            // When isPresence is true, observers are notified even if no row was inserted, which
            // forces the list to refresh.
            DataManager.getDatabaseHelper().notifyChange(uri);
        } else {
            // 如果有新信息进入通知列表更新
            if (isHasNewMsg) {
                DataManager.getDatabaseHelper().notifyChange(uri);
            }
        }
    }

    /**
     * 查询非官方会话的未读消息总数
     */
    public int queryOtherUnReadCount() {
        Uri uri = DataManager.getDatabaseHelper().getMainMessageUri();

        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        String fid = "-2";
        String[] args = {uid, fid};

        // 查询会话列表
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid = ? and fid != ?", args, null);
        // 未读消息总数量
        int count = 0;
        // Adds up the unread counts of every conversation except the official one. The result is 0
        // when there are no rows.
        while (cursor.moveToNext()) {
            // 该条会话未读消息条数
            count += cursor.getInt(cursor.getColumnIndex("count"));
        }

        cursor.close();
        return count;
    }
}
