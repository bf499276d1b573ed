/*
 * Callback told that the token is invalid, with an int state.
 */
package com.evmeto.localbridge.interfaces;

/**
 * token 失效
 */
public interface OnTokenListener {
    void onTokenInvalidate(int state);
}
