package com.evmeto.yuba.reactnative;

import com.facebook.react.shell.MainReactPackage;

/**
 * RN 的核心模块与组件
 */
public class YuBaMainReactPackage extends MainReactPackage {
}
