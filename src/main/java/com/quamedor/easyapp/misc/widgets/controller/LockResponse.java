package com.quamedor.easyapp.misc.widgets.controller;

/**
 * In which lock state a widget may show.
 */
public enum LockResponse {
    Unlocked, Locked, Both
}
