/*
 * Application subclass that installs MultiDex, then, after the base application's onCreate,
 * configures the share credentials and registers the push channels. It then initializes the
 * LocalBridge, Yuba and Message SDKs. When LocalBridge asks for a login, the listener opens
 * YubaLoginActivity from the context it receives.
 */
package tv.douyu.control.singleton;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.evmeto.localbridge.LocalBridge;
import com.evmeto.localbridge.interfaces.OnLoginListener;
import com.evmeto.message.Message;
import com.evmeto.yuba.Yuba;
import com.orhanobut.logger.Logger;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import tv.douyu.control.activity.YubaLoginActivity;
import tv.douyu.core.ShareHelper;
import tv.douyu.singleton.DouyuTv;

public class DouyuTvPro extends DouyuTv {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before any class from a secondary dex
        // file is loaded, which is why it runs ahead of onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShareHelper.setQQConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        ShareHelper.setWeixinConfig("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        ShareHelper.setWeiboConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Only a successful registration is logged, together with the device token;
                // onFailure does nothing.
                Logger.d("deviceToken=" + deviceToken, new Object[0]);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });

        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);

        LocalBridge.initSDKApplication(this);
        Yuba.initYubaApplication(this);
        Message.initMessageApplication(this);
        LocalBridge.setLoginListener(new OnLoginListener() {
            @Override
            public void onLogin(Context context) {
                context.startActivity(YubaLoginActivity.newIntent(context));
            }
        });
    }
}
