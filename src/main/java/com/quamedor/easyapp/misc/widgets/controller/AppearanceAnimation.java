package com.quamedor.easyapp.misc.widgets.controller;

/**
 * How a widget appears and disappears when animated.
 */
public enum AppearanceAnimation {
    None, Alpha
}
