package com.quamedor.easyapp.injection;

import android.content.Context;

/**
 * Implemented by the generated X$$LayoutInjector: gives X's layout resource id.
 */
public interface ILayoutInject<TARGET> {
    int layout(TARGET target, Context context);
}
