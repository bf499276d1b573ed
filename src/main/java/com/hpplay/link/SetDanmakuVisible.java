/*
 * Shows or hides danmaku on the receiver. The flag chooses between POST /app_danmu_show for true
 * and /app_danmu_hide for false, sent with no body. Only a reply containing "200 OK" counts as
 * success and logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuVisible extends RequestTask {
    final HpplayLinkControl control;
    final boolean visible;

    SetDanmakuVisible(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, boolean visible) {
        super(callback, requestCode);
        this.control = control;
        this.visible = visible;
    }

    @Override
    public Object doRequest() {
        // Nothing is recorded on the control, so the returned Boolean is the only trace of the
        // outcome.
        StringBuffer request = new StringBuffer();
        if (this.visible) {
            request.append("POST /app_danmu_show HTTP/1.1\r\n");
        } else {
            request.append("POST /app_danmu_hide HTTP/1.1\r\n");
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
            EventReporter.onEvent("弹幕显示设置", null);
            return true;
        }
        return false;
    }
}
