/*
 * Hosts the "douyu_register" component and passes third-party sign-up details from the launching
 * intent as its launch options. argument copies provider, union_id, avatar and type into a Bundle
 * only when all four string extras are non-null.
 */
package tv.douyu.control.activity;

import android.content.Intent;
import android.os.Bundle;

import tv.douyu.reactnative.ReactActivity;

public class ReactRegisterActivity extends ReactActivity {

    /**
     * Stays null unless argument found all four extras, so getLaunchOptions then returns null.
     */
    private Bundle bundle;

    @Override
    public void argument(Intent intent) {
        String provider = intent.getStringExtra("provider");
        String unionId = intent.getStringExtra("union_id");
        String avatar = intent.getStringExtra("avatar");
        String type = intent.getStringExtra("type");

        boolean hasParams = provider != null && unionId != null & avatar != null && type != null;
        if (hasParams) {
            bundle = new Bundle();
            bundle.putString("provider", provider);
            bundle.putString("union_id", unionId);
            bundle.putString("avatar", avatar);
            bundle.putString("type", type);
        }
    }

    @Override
    public Bundle getLaunchOptions() {
        return bundle;
    }

    @Override
    public String getMainComponentName() {
        return "douyu_register";
    }

}
