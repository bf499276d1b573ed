/*
 * Callbacks through which SearchPresenter hands the view the search results or a failure.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.SearchUser;

import java.util.List;

public interface SearchView {

    /**
     * 搜索成功
     */
    void onSearchSuccess(List<SearchUser> result);

    /**
     * 搜索失败
     */
    void onSearchFail();
}
