/*
 * Pauses or resumes danmaku on the receiver. The flag chooses between POST /app_danmu_resume for
 * true and /app_danmu_pause for false, sent with no body. Only a reply containing "200 OK" counts
 * as success and logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuPlaying extends RequestTask {
    final HpplayLinkControl control;
    final boolean playing;

    SetDanmakuPlaying(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, boolean playing) {
        super(callback, requestCode);
        this.control = control;
        this.playing = playing;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        // Nothing is stored on the control, so the returned Boolean is the only record of the
        // outcome.
        if (this.playing) {
            request.append("POST /app_danmu_resume HTTP/1.1\r\n");
        } else {
            request.append("POST /app_danmu_pause HTTP/1.1\r\n");
        }
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        // The request has an empty body and ends at the blank line below.
        request.append("Content-Length: 0\r\n");
        request.append("\r\n");
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("－－－－－－res－－－－", responseString);
        if (responseString.contains("200 OK")) {
            EventReporter.onEvent("弹幕播放暂停设置", null);
            return true;
        }
        return false;
    }
}
