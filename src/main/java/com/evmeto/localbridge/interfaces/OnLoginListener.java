/*
 * Callback through which the host gets a Context and runs its login.
 */
package com.evmeto.localbridge.interfaces;

import android.content.Context;

/**
 * 要求宿主登录
 */
public interface OnLoginListener {
    void onLogin(Context context);
}
