/*
 * Mutable message carried on the bridge bus; type picks a BridgeConst kind, each kind reads only
 * the fields it needs, and the rest keep their defaults.
 */
package com.evmeto.localbridge.bean;

import android.content.Context;

/**
 * sdk与module之间传递的消息
 */

public class Bridge {

    public int type;//是否加好友等valid的标示
    public Context context;//sdk的跳转附带的context
    public String fid;
    public int unReadCount = 0;
    public boolean isFriend;
    public boolean isAddFriendSuccess;
    public int rechargeState;
    public String nickName;
    public int level;
    public String avatar;
    public int state;
    public boolean isRelease;
}
