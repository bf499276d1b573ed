/*
 * Injects @FindView fields from the fragment's root view once it exists. Subclasses can use them
 * from onViewCreated on, after calling super.
 */
package com.evmeto.yuba.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evmeto.yuba.ui.ViewInject;

/**
 * 基础 Fragment: 视图创建后注入 @FindView 字段
 */
public class BaseFrag extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInject.init(this, view);
    }
}
