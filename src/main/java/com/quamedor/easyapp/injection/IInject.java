package com.quamedor.easyapp.injection;

import android.view.View;

/**
 * Implemented by the generated X$$Injector: sets X's views and listeners from source.
 */
public interface IInject<TARGET> {
    void inject(TARGET target, View source);
}
