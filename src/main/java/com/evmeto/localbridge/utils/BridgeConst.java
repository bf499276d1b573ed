/*
 * Integer codes for Bridge.type, where a request and its reply use different codes: IS_FRIEND_YUBA
 * (1) is answered with IS_FRIEND_MSG (2), and GET_UNREAD_COUNT_MSG (7) is answered with
 * GET_UNREAD_COUNT (3).
 */
package com.evmeto.localbridge.utils;

/**
 * sdk和apk之间跳转的类型
 * 0：私信列表界面<br/>
 * 1：查询是否是好友<br/>
 * 2：是否是好友，可返回是或者否<br/>
 * 3：新消息未读条数<br/>
 * 4：鱼吧跳转过来加好友<br/>
 * 5：聊天界面<br/>
 * 6：加好友结果回传<br/>
 * 7：获取新消息<br/>
 * 10：充值 <br/>
 * 11：Token 过期* <br/>
 * 12：充值完成后回传<br/>
 * 13：切换开发模式<br/>
 * 1000：鱼吧列表<br/>
 */

public class BridgeConst {

    public static final int Main = 0;
    public static final int IS_FRIEND_YUBA = 1;
    public static final int IS_FRIEND_MSG = 2;
    public static final int GET_UNREAD_COUNT = 3;
    public static final int ADD_FRIEND_YUBA = 4;
    /**
     * Declared out of numeric order; the values must stay distinct, because both bus subscribers
     * dispatch on them by equality.
     */
    public static final int ADD_FRIEND_MSG = 6;
    public static final int CHAT = 5;
    public static final int GET_UNREAD_COUNT_MSG = 7;
    public static final int SUPPLEMENT_ONE = 8;
    public static final int SUPPLEMENT_TWO = 9;
    public static final int RECHARGE = 10;
    public static final int TOKEN = 11;
    public static final int RECHARGE_FINISH = 12;
    public static final int DEV_MODE = 13;
    public static final int YUBA = 1000;


}
