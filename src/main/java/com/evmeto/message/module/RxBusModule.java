/*
 * Event object whose one flag, false by default, asks whether a dialog should be hidden.
 */
package com.evmeto.message.module;

public class RxBusModule {
    public boolean isHideDialog = false;
}
