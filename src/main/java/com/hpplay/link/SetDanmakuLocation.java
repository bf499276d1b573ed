/*
 * Posts a display-location value to /app_danmu_location, with a body built by
 * control.controlJsonData from the key "location" and the int as text. Only a reply containing
 * "200 OK" returns true and logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuLocation extends RequestTask {
    final HpplayLinkControl control;
    final int location;

    SetDanmakuLocation(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, int location) {
        super(callback, requestCode);
        this.control = control;
        this.location = location;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        // Example: location 2 is passed as "2". No range check is made here, so any int is
        // forwarded as given.
        String message = this.control.controlJsonData("location", "" + this.location);
        request.append("POST /app_danmu_location HTTP/1.1\r\n");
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
            EventReporter.onEvent("弹幕显示位置设置", null);
            return true;
        }
        return false;
    }
}
