package com.quamedor.easyapp.base;

import android.content.Context;

/**
 * What helpers need from a screen of the framework.
 */
public interface IFramework {
    Context getContext();
}
