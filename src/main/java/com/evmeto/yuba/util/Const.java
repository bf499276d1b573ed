package com.evmeto.yuba.util;

public class Const {

	public static final boolean IS_DEBUG = false; // 生产时请关闭
	public static final boolean IS_RUN_LOCAL = false;
	public static final boolean EVN_DEVELOP = false;

	public static final String PRODUCT_ID  = "10001";
	/**
	 * This is not final and can be changed at runtime.
	 */
	public static boolean NATIVE_AUTH = true;

	public static class IConfig {
		public static final int RESULT_OK = 1;
	}

	public static class ReqCode {
		public static final int Home2Login  = 1001;
	}


	public static class DYURL{

		/**
		 * These are non-final and are set in the static block when DYURL is first loaded. prefix
		 * has no scheme, unlike dy_prefix.
		 */
		public static String prefix;
		public static String dy_prefix;

		public static String version;
		/** Scheme of the image upload: https on the module's own host, http on a host the setting names. */
		public static String uploadScheme;
		static{

			//*************上**************线***************************
			dy_prefix = "http://www.liveco.example";
			// The one setting that points the module at another host (e.g. "127.0.0.1:8080" for a local server)
			prefix = System.getProperty("yuba.host", "mapi.clubapp.liveco.example");
			uploadScheme = System.getProperty("yuba.host") == null ? "https://" : "http://";
			version = "2.0";

		}

		/**
		 * Base of every request: http://<prefix>/
		 */
		public static String baseUrl() {
			return "http://" + prefix + "/";
		}
	}


	/**
	 * 统计
	 */
	public static class ConstStat {
		public static final String CRASH_PATH_TEMP = "/liveco/clubapp/crash/temp/"; // crash文件缓存地址
		public static final String CRASH_PATH_UPLOAD = "/liveco/clubapp/crash/upload/"; // 上传后的crash文件地址
		public static final String LOG_SERVICES_TEMP = "/liveco/clubapp/log/temp/"; // log文件缓存地址
	}
}
