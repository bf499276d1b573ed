package com.lantazo.venus;

/**
 * Told by MediaCache when the native engine reports that it has started (message 1).
 */
public interface IMediaCacheCallback {
	void onVenusStart(int msgid, int ext1, float ext2, String ext3);
}
