package com.quamedor.easyapp.misc.widgets.controller;

/**
 * How a widget follows the controller's show and hide: Both shows and hides with it, Hide only
 * hides with it, None is left alone.
 */
public enum AutoResponse {
    Both, Hide, None
}
