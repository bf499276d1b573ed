package com.evmeto.yuba.reactnative.update;

/**
 * 热更新进度与结果: state 1 成功, 0 失败
 */
public interface HotUpdateCallback {
    void onUpdateFinish(int updateState);

    void onProgress(double progress, String stepTag);
}
