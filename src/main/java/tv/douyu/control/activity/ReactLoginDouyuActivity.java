/*
 * Hosts the "douyu_login" component and shows a toast when a started activity returns RESULT_OK:
 * request 1 reports a successful registration, and request 2 reports an application submitted. Any
 * other code or result is ignored.
 */
package tv.douyu.control.activity;

import android.content.Intent;

import tv.douyu.reactnative.ReactActivity;

public class ReactLoginDouyuActivity extends ReactActivity {

    @Override
    public String getMainComponentName() {
        return "douyu_login";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                showToast("注册成功！");
            } else if (requestCode == 2) {
                showToast("已提交申请！");
            }
        }
    }

}
