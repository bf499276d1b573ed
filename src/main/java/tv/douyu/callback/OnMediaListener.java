/*
 * Callback contract for media playback start, pause, stop and status changes.
 */
package tv.douyu.callback;

import tv.douyu.model.enumeration.MediaStatus;

public interface OnMediaListener {
    void onMediaStart();

    void onMediaPause();

    void onMediaStop();

    void onStatusChanged(MediaStatus mediaStatus);
}
