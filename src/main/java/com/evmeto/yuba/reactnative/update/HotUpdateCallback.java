package com.evmeto.yuba.reactnative.update;

/**
 * Result of a hot update: the state codes are {@link HotUpdateService}'s STATE_* constants.
 */
public interface HotUpdateCallback {
    void onUpdateFinish(int updateState);

    void onProgress(double progress, String stepTag);
}
