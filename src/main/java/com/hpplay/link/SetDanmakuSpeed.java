/*
 * Posts a danmaku speed to /app_danmu_speed, with a body built by control.controlJsonData from the
 * key "speed" and the float as text. Only a reply containing "200 OK" returns true and logs an
 * analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuSpeed extends RequestTask {
    final HpplayLinkControl control;
    final float speed;

    SetDanmakuSpeed(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, float speed) {
        super(callback, requestCode);
        this.control = control;
        this.speed = speed;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        // Float-to-string conversion gives "1.5" for 1.5f and "2.0" for 2f, and that text is what
        // controlJsonData receives.
        String message = this.control.controlJsonData("speed", "" + this.speed);
        request.append("POST /app_danmu_speed HTTP/1.1\r\n");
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
            EventReporter.onEvent("弹幕速度设置", null);
            return true;
        }
        return false;
    }
}
