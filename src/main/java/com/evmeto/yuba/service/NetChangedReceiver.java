/*
 * On each broadcast it checks connectivity once and passes the result to every registered object
 * that implements NetHandler.
 */
package com.evmeto.yuba.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播; netHandlers 中的界面在网络变化时得到通知
 */
public class NetChangedReceiver extends BroadcastReceiver {
    /**
     * Holds plain Objects. Entries that are not NetHandler are skipped in onReceive.
     */
    public static final List<Object> netHandlers = new ArrayList<>();

    public interface NetHandler {
        void onNetChanged(boolean connected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = com.evmeto.yuba.util.SystemUtil.isNetworkConnected(context);
        // Iterates a copy, so handlers can add or remove entries in netHandlers during the
        // callback.
        for (Object h : new ArrayList<>(netHandlers)) {
            if (h instanceof NetHandler) ((NetHandler) h).onNetChanged(connected);
        }
    }
}
