/*
 * Callbacks telling a report screen whether blocking and reporting requests succeeded or failed.
 */
package com.evmeto.message.presenter.iview;

public interface ReportView {

    /**
     * 屏蔽成功
     */
    void onRemoveSuccess();

    /**
     * 屏蔽失败
     */
    void onRemoveFail();

    /**
     * 举报成功
     */
    void onReportSuccess();

    /**
     * 举报失败
     */
    void onReportFail();
}
