/*
 * Runs friend searches against the server and keeps a per-user search history in a local table
 * keyed by uid and searchKey. doSearch sends the request and reports the result list or a failure
 * to the attached SearchView. refreshSearchHistory chooses between updateSearchHistory and
 * insertSearchHistory so that each key appears once per user. querySearchHistory reads those rows
 * back, newest first by timeStamp. Every history call takes the uid from shared preferences.
 */
package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evmeto.message.bean.SearchUser;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.presenter.iview.SearchView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchPresenter extends BasePresenter<SearchView> {

    /**
     * 搜索
     */
    public void doSearch(Map<String, String> map) {
        // Headers are derived from the endpoint path, the method, and the same parameter map that
        // is sent as the query, so they follow whatever map is passed in.
        Map<String, String> headerMap = (new HeaderHelper()).getHeaderMap("/friend/search", map, "GET");
        // The subscription is kept in the presenter's composite, so it is tracked together with
        // this presenter's other requests.
        mCompositeSubscription.add(DataManager.getApiHelper().doSearch(headerMap, map)
                .compose(TransformerUtil.defaultScheduler())
                .subscribe(new DefaultSubscriber<List<SearchUser>>() {
                    @Override
                    public void onSuccess(List<SearchUser> list) {
                        mMvpView.onSearchSuccess(list);
                    }

                    @Override
                    public void onFail(int flag) {
                        // The failure flag is dropped, so the view only learns that the search
                        // failed.
                        mMvpView.onSearchFail();
                    }
                }));
    }

    /**
     * 查询历史
     */
    public List<String> querySearchHistory(int count) {
        List<String> list = new ArrayList<>();
        Uri uri = DataManager.getDatabaseHelper().getSearcHistoryUri();
        // Prefixing an empty string turns a null uid into the text null rather than passing a null
        // argument.
        String[] args = {"" + DataManager.getSharePrefreshHelper().getString("uid")};
        // The limit rides inside the order clause. With count 5 the text is "timeStamp desc limit
        // 5", which gives the five latest keys.
        String sortOrder = "timeStamp desc limit " + count;
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid=?", args, sortOrder);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("searchKey")));
        }
        // With no matching rows the loop never runs, and an empty list is returned.
        cursor.close();
        return list;
    }

    /**
     * 刷新搜索历史
     */
    public void refreshSearchHistory(String key) {
        Uri uri = DataManager.getDatabaseHelper().getSearcHistoryUri();
        String[] args = {DataManager.getSharePrefreshHelper().getString("uid"), key};
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid=? and searchKey=?", args, null);
        // A row for this user and key means the key was searched before, so only its time is
        // refreshed. Otherwise a new row is added, which keeps one row per key.
        if (cursor.moveToNext()) {
            updateSearchHistory(key);
        } else {
            insertSearchHistory(key);
        }
        cursor.close();
    }

    /**
     * 插入
     */
    public void insertSearchHistory(String key) {
        Uri uri = DataManager.getDatabaseHelper().getSearcHistoryUri();
        ContentValues values = new ContentValues();
        values.put("uid", DataManager.getSharePrefreshHelper().getString("uid"));
        values.put("searchKey", key);
        // The current time in ms is what puts this key first in querySearchHistory.
        values.put("timeStamp", System.currentTimeMillis());
        DataManager.getDatabaseHelper().insert(uri, values);
    }

    /**
     * 更新时间戳
     */
    public void updateSearchHistory(String key) {
        Uri uri = DataManager.getDatabaseHelper().getSearcHistoryUri();
        String[] args = {DataManager.getSharePrefreshHelper().getString("uid"), key};
        ContentValues values = new ContentValues();
        values.put("searchKey", key);
        values.put("timeStamp", System.currentTimeMillis());
        DataManager.getDatabaseHelper().update(uri, values, "uid=? and searchKey=?", args);
    }

}
