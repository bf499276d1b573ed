package com.evmeto.yuba.reactnative;

import com.facebook.react.shell.MainReactPackage;

/**
 * React Native's core modules and views (networking, storage, images, text, lists...) for the
 * community module's host.
 */
public class YuBaMainReactPackage extends MainReactPackage {
}
