package com.evmeto.message.constant;

import android.util.Log;

public class UrlConstant {

	public static boolean IS_RELEASE = true;
	/**
	 * Defaults to the release host, in line with IS_RELEASE = true, until setDevMode is called.
	 */
	public static String Base_Url = "msg.service.example";

	/**
	 * 设置开发模式
	 * @param isRelease	是否线上模式
	 */
	public static void setDevMode(boolean isRelease){
		// Only Base_Url and IS_RELEASE change; the path constants below stay fixed, so one path
		// set serves both hosts.
		IS_RELEASE = isRelease;
		if(IS_RELEASE){
			Base_Url = "msg.service.example";
			Log.d("UrlConstant", "线上环境");
		}else{
			Base_Url = "msg-staging.service.example";
			Log.d("UrlConstant", "预发布环境");
		}
	}

	/**
	 * Base URL of the main API (port "") or of the polling API (port ":9090"). The system property
	 * "message.server" (e.g. "http://127.0.0.1:8080") is the one setting that points both at a server on
	 * this machine; unset, the host above is used.
	 */
	public static String getBaseUrl(String port) {
		String server = System.getProperty("message.server");
		return server != null && !server.isEmpty() ? server : "http://" + Base_Url + port;
	}

	//请求路径
	public static final String LGOIN = "/login";

	public static final String USER = "/user";
	public static final String IS_HAS_NEW_MESSAGE = "/new/message";
	public static final String MESSAGE_LIST = "/message"; //获取消息列表
	public static final String MAIL = "/message/system";

	/**
	 * Commit and get share one path; the HTTP method tells them apart.
	 */
	public static final String COMMIT_SETTING = "/config";
	public static final String GET_SETTING = "/config";

	public static final String FRIENDS = "/friend/friends";
	public static final String FRIEND_LIST = "/friend/list";  //好友列表 分组查询
	public static final String SEARCH = "/friend/search";
	public static final String FRIEND_OPERATION = "/friend/operation";
	public static final String FRIEND_ADDED = "/friend/add"; //加好友请求
	public static final String REMOVE_FRIEND = "/friend/delete";  //删除好友
	public static final String FRIEND_APPLY = "/friend/applyList"; //i收到的好友申请列表
	public static final String SEND = "/message"; //发私信

	public static final String CHAT = "/message/history";
	public static final String ANTIHARASS = "/user/antiharass";//设置反骚扰接口
	public static final String REPORT_USER = "/report";//举报用户接口
	public static final String FIN = "/user/fin";
	public static final String MOBILE_CONFIG = "/mobileConfig";  //获取当前网络下长短轮询时间
	public static final String FEEDBACK = "/feedback";//意见反馈
	public static final String COMMENT = "comment";//评论反馈


	// http请求类型
	public static final String TYPE_GET = "GET";
	public static final String TYPE_POST = "POST";
	public static final String TYPE_DELETE = "DELETE";

}
