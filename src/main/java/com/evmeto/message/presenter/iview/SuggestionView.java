/*
 * View callback told whether committing a suggestion succeeded or failed.
 */
package com.evmeto.message.presenter.iview;

public interface SuggestionView {
    void commitSuccess();

    void commitFail();
}
