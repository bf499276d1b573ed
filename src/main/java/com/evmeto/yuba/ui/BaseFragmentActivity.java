/*
 * Base activity that, on creation, makes sure the application's services exist, sets the slide-in
 * transition, inflates loading, no-network and not-logged-in overlay views, reads the theme's
 * close animations and builds a SettingImpl. Subclasses call setContentView, which also hands the
 * decor view to ViewInject, and their FindView-annotated fields are used after that call with no
 * other assignment. finish drops the activity from NetChangedReceiver.netHandlers and plays the
 * theme close animation, and the lifecycle hooks forward analytics and share results.
 */
package com.evmeto.yuba.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.YubaApplication;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.service.NetChangedReceiver;
import com.evmeto.yuba.service.ServiceProvider;
import com.evmeto.yuba.service.settingservice.SettingImpl;
import com.evmeto.yuba.ui.activity.LoginActivity;
import com.evmeto.yuba.util.FrescoUtil;
import com.evmeto.yuba.util.StatusBarImmerse;
import com.evmeto.yuba.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 全局是否需要判断NetHander
     */
    public static boolean isNeedNotifyCheck = false;

    protected DYLog logger = new DYLog(getClass().getSimpleName());
    protected SettingImpl mSetting;
    /**
     * 退出系统
     */
    protected long mLExitTime = 0;

    /**
     * Time of the last accepted click, 0 until one is accepted; only isWindowRepeatClick reads and
     * writes it.
     */
    protected long mLastOnClickTime = 0;
    protected long mLastOnTouchTime = 0;

    /**
     * Resolved from the theme by getActivityThemeAnimation; 0 when the theme defines none.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    protected ViewGroup mRootView;
    private View mLoadingView; //第一次加载数据的loading
    /**
     * Inflated with attachToRoot false, so these overlays stay out of the view tree until
     * something adds them.
     */
    private View mNoNet;
    private View mNoLogin;
    private ImageView loading;

    /**
     * Acts only on the not-logged-in button's id, opening the login screen; any other id,
     * including the refresh button's, does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_unlogin_tip) {
                LoginActivity.start(BaseFragmentActivity.this);
            }
        }
    };


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 创建服务
        if (!YubaApplication.getInstance().getServiceWrapper().isCreated()) {
            YubaApplication.getInstance().createService(this);
        }
        // Compared by simple name, so any class called BootActivity skips the transition.
        if (!"BootActivity".equals(getClass().getSimpleName())) {
            /*进入和退出动画*/
            overridePendingTransition(R.anim.skip_in, R.anim.skip_out);
        }

        // The decor view is passed as parent to the inflations below so their layout params
        // resolve without attaching.
        mRootView = (ViewGroup) getWindow().getDecorView();
        //初始化弹层
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, mRootView, false);
        loading = (ImageView)mLoadingView.findViewById(R.id.p_progressbar);
        loading.setImageResource(R.drawable.dy_loading);
        // The cast requires dy_loading to be an AnimationDrawable; the animation starts now,
        // before the view is shown anywhere.
        AnimationDrawable loadinga = (AnimationDrawable)loading.getDrawable();
        loadinga.start();

        mNoNet = LayoutInflater.from(this).inflate(R.layout.layout_no_connection, mRootView, false);
        mNoLogin = LayoutInflater.from(this).inflate(R.layout.layout_unlogin, mRootView, false);
        mNoLogin.findViewById(R.id.btn_unlogin_tip).setOnClickListener(mClickListener);
        mNoNet.findViewById(R.id.btn_refresh_net_state).setOnClickListener(mClickListener);

        // Fills the close animation fields that finish passes to overridePendingTransition.
        getActivityThemeAnimation();

        mSetting = new SettingImpl();
        mSetting.setContext(this);
    }

    protected void setupImmerse(Activity activity) {
        StatusBarImmerse.translucentStatus(activity);
    }

    /**
     * 根据类找对应Provider
     *
     * @param clazz
     * @return
     */
    public ServiceProvider getServiceProvider(Class<? extends ServiceProvider> clazz) {
        return YubaApplication.getInstance().getServiceFactory().getServiceProvider(clazz);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showToast(String msg) {
        // Null or empty messages are logged and no toast is shown.
        if (TextUtils.isEmpty(msg)) {
            logger.d("the msg is empty");
            return;
        }
        ToastUtil.showMessage(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return LoginUser.isLogin(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * 是否窗口连续点击
     *
     * @return
     */
    public boolean isWindowRepeatClick() {
        // A click within 300 ms of the last accepted one is a repeat and does not move the
        // timestamp. With the last accepted at 1000, a click at 1200 gives 200 and returns true;
        // one at 1400 gives 400, returns false and stores 1400. A gap of 0 or a negative one, as
        // after the clock is set back, counts as a new click.
        long now = System.currentTimeMillis();
        long sinceLastClick = now - mLastOnClickTime;
        if (0L < sinceLastClick && sinceLastClick < 300L) {
            return true;
        }

        this.mLastOnClickTime = now;
        return false;
    }


    public void finish() {
        super.finish();
        // Unregisters from the network handlers and replaces the default close transition with the
        // theme's pair; a later overridePendingTransition in a subclass takes precedence.
        NetChangedReceiver.netHandlers.remove(this);
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    /**
     * 获取当前Activity的出入动画
     */
    private void getActivityThemeAnimation() {
        // Two lookups: first the theme's window animation style, then that style's close enter and
        // exit attributes; 0 is kept where one is missing, and each TypedArray is recycled.
        TypedArray array = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyle = array.getResourceId(0, 0);
        array.recycle();

        array = getTheme().obtainStyledAttributes(windowAnimationStyle, new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation,
        });
        activityCloseEnterAnimation = array.getResourceId(0, 0);
        activityCloseExitAnimation = array.getResourceId(1, 0);
        array.recycle();
    }

    /**
     * 获取根view
     *
     * @return mRootView
     */
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // ViewInject gets the decor view only after the layout has been inflated into it.
        ViewInject.init(this, getWindow().getDecorView());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logger.d("ShareActivity requestCode:" + requestCode + "...." + "resultCode:" + resultCode);
        // 分享结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        logger.d("onDestroy");
        // Each activity destroy clears Fresco's memory caches, with FrescoUtil.init called first.
        FrescoUtil.init(this);
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }
}
