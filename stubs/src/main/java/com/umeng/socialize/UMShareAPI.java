/*
 * Stand-in for the UMeng share SDK's UMShareAPI (not served by any registry): one instance per process; it holds
 * no sign-in or share session, so an activity result handed to it is taken and nothing follows.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
