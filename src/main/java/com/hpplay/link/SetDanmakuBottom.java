/*
 * Posts a bottom-placement flag to /app_danmu_isbottom, with a body built by
 * control.controlJsonData from the key "isbottom" and the flag as text. Only a reply containing
 * "200 OK" returns true and logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuBottom extends RequestTask {
    final HpplayLinkControl control;
    final boolean bottom;

    SetDanmakuBottom(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, boolean bottom) {
        super(callback, requestCode);
        this.control = control;
        this.bottom = bottom;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        // Concatenating with "" turns the boolean into "true" or "false" before it is handed to
        // controlJsonData.
        String message = this.control.controlJsonData("isbottom", "" + this.bottom);
        request.append("POST /app_danmu_isbottom HTTP/1.1\r\n");
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        request.append("Content-Length: " + message.length() + "\r\n");
        // The blank line closes the headers, and the body is appended right after it.
        request.append("\r\n");
        request.append(message);
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("－－－－－－res－－－－", responseString);
        if (responseString.contains("200 OK")) {
            EventReporter.onEvent("弹幕弹幕是否底部设置", null);
            return true;
        }
        return false;
    }
}
