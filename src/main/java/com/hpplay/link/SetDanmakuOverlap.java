/*
 * Posts whether danmaku may overlap to /app_danmu_overtext, with a body built by
 * control.controlJsonData from the key "overtext" and the flag as text. Only a reply containing
 * "200 OK" returns true and logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuOverlap extends RequestTask {
    final HpplayLinkControl control;
    final boolean overlap;

    SetDanmakuOverlap(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, boolean overlap) {
        super(callback, requestCode);
        this.control = control;
        this.overlap = overlap;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        // The wire key is "overtext", and concatenation turns the flag into "true" or "false".
        String message = this.control.controlJsonData("overtext", "" + this.overlap);
        request.append("POST /app_danmu_overtext HTTP/1.1\r\n");
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        request.append("Content-Length: " + message.length() + "\r\n");
        // The blank line closes the headers, and the JSON body follows it directly.
        request.append("\r\n");
        request.append(message);
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("－－－－－－res－－－－", responseString);
        if (responseString.contains("200 OK")) {
            EventReporter.onEvent("弹幕是否重叠设置", null);
            return true;
        }
        return false;
    }
}
