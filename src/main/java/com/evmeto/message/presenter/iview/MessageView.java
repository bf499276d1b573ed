/*
 * Callbacks for the main message list: loaded data or a failure, removal of the item at a
 * position, and whether paging has reached its end.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.MainMessage;

public interface MessageView {

    /**
     * 获取数据成功
     */
    void onGetDataSuccess(MainMessage mainMessage);

    /**
     * 获取数据失败了
     */
    void onGetDataFail();

    /**
     * 删除成功
     */
    void onDeleteSuccess(int position);

    /**
     * 删除失败
     */
    void onDeleteFail();

    /**
     * 设置加载结束
     */
    void setLoadEnd(boolean isEnd);
}
