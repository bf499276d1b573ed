/*
 * Argument-less callback the host implements to open its recharge screen.
 */
package com.evmeto.localbridge.interfaces;

/**
 * 打开充值中心
 */
public interface OnRechargeListener {
    void onRecharge();
}
