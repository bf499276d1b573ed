package com.quamedor.easyapp.misc.widgets.controller;

/**
 * In which screen mode a widget may show.
 */
public enum FullScreenResponse {
    FullScreen, NonFullScreen, Both
}
