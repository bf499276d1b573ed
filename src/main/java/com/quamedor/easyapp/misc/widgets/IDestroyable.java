package com.quamedor.easyapp.misc.widgets;

/**
 * Something a screen releases when it is destroyed (see registerDestroyable).
 */
public interface IDestroyable {
    void destroy();
}
