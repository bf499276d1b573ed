/*
 * Base screen for the app's activities. onCreate runs a fixed chain of hooks (init, content, local
 * data, views, listeners, data) that subclasses override, and it raises a global activity count
 * that onDestroy lowers again. When the stored token is unavailable it shows a blocking error
 * dialog, which RxBus events can later hide or restore. It also drives a LoadingView from
 * LoadingModule events for one chosen class. The dialog, its views and the two subscriptions are
 * fields shared by the setup code, the bus callbacks and onDestroy, which releases them.
 */
package com.evmeto.message.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evmeto.message.R;
import com.evmeto.message.constant.Const;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.module.LoadingModule;
import com.evmeto.message.module.RxBus;
import com.evmeto.message.module.RxBusModule;
import com.evmeto.message.presenter.LoginPresenter;
import com.evmeto.message.utils.ErrorDialog;
import com.evmeto.message.utils.PermissionHelper;
import com.evmeto.message.utils.StatusBarImmerse;
import com.evmeto.message.widget.LoadingView;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {


    private Subscription mSubscribe;
    private Subscription mSubscribeDialog;
    private LoadingView mLoadingView;
    private long mLastOnClickTime;
    private boolean mLoadingShow;
    private boolean mRequestLoadingShow;
    private Dialog mDialog;
    private View mProgressBar;
    private View mDialogView;

    /**
     * 内容初始化
     */
    protected void initContentView() {
    }

    /**
     * 局部数据初始化
     */
    protected void initLocalData() {
    }

    /**
     * 控件初始化
     */
    protected void initView() {
        // The dialog is built only when the token check fails, so subclasses that override
        // initView must call super to get it.
        if (!DataManager.getSharePrefreshHelper().isTokenAvailable()) {
            mDialog = new ErrorDialog(this);
            mDialog.setCancelable(false);
            // With setCancelable(false), the back key still reaches this listener. Back dismisses
            // the dialog, leaves the screen and returns false, while every other key returns true
            // and so is consumed.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        onBackPressed();
                        return false;
                    }
                    return true;
                }
            });
            mProgressBar = mDialog.findViewById(R.id.dialog_progress);
            mDialogView = mDialog.findViewById(R.id.ll_dialog_view);
            View tvError = mDialog.findViewById(R.id.tv_dialog_again);
            tvError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry closes the dialog at once if a token has appeared in the meantime.
                    // Otherwise it swaps the message for the progress bar and asks LoginPresenter
                    // to handle the error, and the subscribeDialog handler later hides or restores
                    // the dialog.
                    if (DataManager.getSharePrefreshHelper().isTokenAvailable()) {
                        mDialog.dismiss();
                    } else {
                        mDialogView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        new LoginPresenter().handlerError();
                    }
                }
            });

            View tvErrorExit = mDialog.findViewById(R.id.tv_dialog_close);
            tvErrorExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    onBackPressed();
                }
            });
            mDialog.show();
        }
    }

    /**
     * 局部监听初始化
     */
    protected void initListener() {
    }

    /**
     * 获取网络数据
     */
    protected void initData() {
    }


    /**
     * ===========================================View Show & Hide===================================================*
     */
    protected void showLoading() {
        // mLoadingView is created in init, so these four helpers can be used from initContentView
        // onward.
        mLoadingView.showLoading(this);
    }

    protected void hideLoading() {
        mLoadingView.hideLoading(this);
    }

    protected void showRequestLoading() {
        mLoadingView.showReQuestLoading(this);
    }

    protected void hideRequestLoading() {
        mLoadingView.hideRequestLoading(this);
    }

    /**
     * ===============================================Others===============================================
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Only LoadingModule events whose clazz equals the given class are handled. States 0 and 1
     * hide and show the loading view, 2 and 3 show and hide the request loading view, and any
     * other state is ignored.
     */
    public void subscribeLoading(Class clazz) {
        mSubscribe = RxBus.getInstance().toObservable(LoadingModule.class)
                .subscribe(new Action1<LoadingModule>() {
                    @Override
                    public void call(LoadingModule loadingModule) {
                        if (loadingModule.clazz.equals(clazz)) {
                            if (mLoadingView == null) {
                                mLoadingView = new LoadingView(BaseActivity.this);
                            }
                            switch (loadingModule.loadingState) {
                                case 0:
                                    mLoadingView.hideLoading(BaseActivity.this);
                                    break;
                                case 1:
                                    mLoadingView.showLoading(BaseActivity.this);
                                    break;
                                case 2:
                                    mLoadingView.showReQuestLoading(BaseActivity.this);
                                    break;
                                case 3:
                                    mLoadingView.hideRequestLoading(BaseActivity.this);
                                    break;
                            }
                        }
                    }
                });
    }

    public void subscribeDialog() {
        mSubscribeDialog = RxBus.getInstance().toObservable(RxBusModule.class)
                .subscribe(new Action1<RxBusModule>() {
                    @Override
                    public void call(RxBusModule rxbusModule) {
                        // A hide event dismisses the error dialog if one was built. Any other
                        // event swaps the progress bar back to the message so the user can retry
                        // or exit; it does nothing when initView never built the dialog.
                        if (rxbusModule.isHideDialog) {//隐藏操作
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        } else {
                            if (mProgressBar != null && mDialogView != null) {
                                mProgressBar.setVisibility(View.GONE);
                                mDialogView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 设置状态栏沉浸
     */
    protected void setStatusBarImmerse(Activity activity) {
        StatusBarImmerse.translucentStatus(activity);
    }

    /**
     * 退出
     */
    @Override
    public void onBackPressed() {
        // Exceptions from the framework's back handling are only printed, so the slide-right exit
        // animation below is still applied.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setActivityOut(0);
    }

    /**
     * 进入动画
     */
    protected void setActivityIn(int type) {
        // Type 0 slides in from the right and type 1 from the bottom; any other value leaves the
        // default transition.
        if (type == 0) {//从右滑入
            overridePendingTransition(R.anim.im_slide_right_in, 0);
        } else if (type == 1) {//从下滑入
            overridePendingTransition(R.anim.im_slide_bottom_in, 0);
        }
    }

    /**
     * 退出动画
     */
    protected void setActivityOut(int type) {
        if (type == 0) {//向右滑出
            overridePendingTransition(0, R.anim.im_slide_right_out);
        } else if (type == 1) {//向下滑出
            overridePendingTransition(0, R.anim.im_slide_bottom_out);
        }
    }

    /**
     * 是否重复点击
     */
    public boolean isRepeatClick() {
        // Returns true for a click less than 800 ms after the last accepted one and leaves that
        // mark in place, so taps at 1000, 1500 and 1900 ms give false, true, false (1900 - 1000 =
        // 900). A zero or negative gap counts as a new click, and the first call compares against
        // 0 and returns false.
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - mLastOnClickTime;
        if (0 < elapsedTime && elapsedTime < 800) {
            return true;
        }
        mLastOnClickTime = currentTime;
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the increment in onCreate. Both subscriptions are released and a visible dialog
        // is dismissed, so no bus callback or dialog window outlives the activity.
        Const.ACTIVITY_COUNT--;
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        if (mSubscribeDialog != null) {
            mSubscribeDialog.unsubscribe();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide-in from the right applies to this launch.
        setActivityIn(0);
        super.onCreate(savedInstanceState);
        Const.ACTIVITY_COUNT++;
        // init must run first. requestWindowFeature only works before setContentView, which
        // subclasses call in initContentView, and the loading view and dialog subscription must
        // exist before initView can show the dialog.
        init();
        initContentView();
        //获取局部传过来的数据
        initLocalData();
        //控件初始化
        initView();
        //初始化监听
        initListener();
        //获得网络数据
        initData();
    }

    private void init() {
        PermissionHelper.checkAndRequestPermission(this, 100);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
        }

        subscribeDialog();
    }
}
