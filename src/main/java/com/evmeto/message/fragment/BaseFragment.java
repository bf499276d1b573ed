/*
 * Splits fragment setup into hooks run in lifecycle order: onCreate captures the host activity
 * then loads local data, onCreateView delegates to a two-argument layout method, onViewCreated
 * passes the view to initView, and onActivityCreated wires listeners before loading data.
 */
package com.evmeto.message.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Never assigned in this class, so it stays false unless a subclass sets it.
     */
    protected boolean mIsVisible;
    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initLocalData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The saved state is not forwarded to the subclass layout method.
        return onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
        initData();
    }


    private void init() {
        // Captured in onCreate, after attach, so the activity is available here and kept for later
        // hooks.
        mActivity = getActivity();
    }
    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected void initLocalData() {
    }

    protected abstract void initView(View view);

    protected void initListener() {
    }

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
