/*
 * Wraps a native media library that is loaded when the class is initialised. venus_create returns
 * a long handle from nativeCreate, and the other venus_ calls pass that handle back to the native
 * side, refusing 0 and -1 as not created. Global settings such as the library path, the security
 * key and CDN key/value pairs go straight to native calls without a handle. Events arrive through
 * onP2PEngineEvent and are forwarded to the IMediaCacheCallback set with setCallback.
 */
package com.lantazo.venus;

import android.util.Log;

public class MediaCache {
	static {
		Log.d("venus android", " before loading so.");
		System.loadLibrary("MediaServer");
	}

	private native long nativeCreate(String url, String format, int bandwidth,
			int openflag);

	private native void nativeParameters(long handle, int model, String value);

	private native void nativeFreeze(long handle, int model, int level);

	private native void nativeStop(long handle);

	private native String nativeShowInfo(long handle);

	private native int nativeGetPlayingPort(long handle);

	private native String nativeGetPlayingUrl(long handle);

	private native int nativeGetPlayingType(long handle);

	private native void nativeSetLibPath(String path);
	
	private native void nativeSetSec(String seckey, long encodekey);
	
	private native void nativeSetCdnParam(String key, String value);
	
	private final String LOGTAG = "venus android";
	/**
	 * This is the only event id that onP2PEngineEvent forwards; any other id is only logged.
	 */
	private static final int MSG_START = 1;
	private IMediaCacheCallback mCallback = null;

	public void setCallback(IMediaCacheCallback callback) {
		Log.d(LOGTAG, "set call back\n");
		mCallback = callback;
	}

	public void onP2PEngineEvent(int msgid, int extData1, float extData2,
			String extData3) {

		Log.d(LOGTAG, "Call From C Java Static Method msg:" + msgid + "  ext1:"
				+ extData1 + "  ext2:" + extData2 + "  ext3:" + extData3);

		switch (msgid) {

		// If no callback is set, the start event is dropped after logging and is not queued for a
		// later setCallback.
		case MSG_START:
			if (mCallback != null)
				mCallback.onVenusStart(msgid, extData1, extData2, extData3);
			else
				Log.d(LOGTAG, "callback not set!");
			break;
		default:
			Log.d(LOGTAG, "unhandled msg");
		}
	}

	public void venus_setLib(String sopath) {
		Log.d(LOGTAG, "the libpath is set to " + sopath);
		nativeSetLibPath(sopath);
	}
	
	public void venus_setSec(String seckey, long encodekey) {
		Log.d(LOGTAG, "set secKey now");
		nativeSetSec(seckey, encodekey);
	}
	
	public void venus_setCdnParam(String key, String value) {
		Log.d(LOGTAG, "set cdn param now");
		nativeSetCdnParam(key, value);
	}

	public long venus_create(String url, String format, int bandwidth,
			int openflag) {
		return nativeCreate(url, format, bandwidth, openflag);
	}

	public void venus_stop(long handle) {
		// A handle of 0 or -1 is treated as never created, so the native stop is skipped and only
		// an error is logged.
		if (handle != -1 && handle != 0) {
			nativeStop(handle);
		} else
			Log.e(LOGTAG, "should use venus_create() first.");
	}

	public void venus_Parameters(long handle, int model, String value) {
		if (handle != -1 && handle != 0) {
			nativeParameters(handle, model, value);
		} else
			Log.e(LOGTAG, "should use venus_create() first. ");
	}

	public void venus_freeze(long handle, int model, int level) {
		if (handle != -1 && handle != 0) {
			nativeFreeze(handle, model, level);
		} else
			Log.e(LOGTAG, "should use venus_create() first. ");
	}

	public String venus_showInfo(long handle) {
		// This fallback text is returned unchanged for a handle of 0 or -1, so the result is
		// non-null in that case.
		String info = "Venus Engin Failed.";
		if (handle != -1 && handle != 0) {
			info = nativeShowInfo(handle);
		} else
			Log.e(LOGTAG, "should use venus_create() first.");

		return info;
	}

	public String venus_getPlayingUrl(long handle) {
		// The URL stays null for an invalid handle, unlike venus_showInfo, which returns fallback
		// text.
		String url = null;
		if (handle != -1 && handle != 0) {
			url = nativeGetPlayingUrl(handle);
		} else
			Log.e(LOGTAG, "should use venus_create() first.");
		return url;
	}
}
