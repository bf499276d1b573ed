/*
 * Posts a maximum line count to /app_danmu_maxlines, with a body built by control.controlJsonData
 * from the key "maxlines" and the count as text. Only a reply containing "200 OK" returns true and
 * logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SetDanmakuMaxLines extends RequestTask {
    final HpplayLinkControl control;
    final int maxLines;

    SetDanmakuMaxLines(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, int maxLines) {
        super(callback, requestCode);
        this.control = control;
        this.maxLines = maxLines;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        // Example: maxLines 5 is passed as "5". Zero and negative values are forwarded as given,
        // since nothing here checks the range.
        String message = this.control.controlJsonData("maxlines", "" + this.maxLines);
        request.append("POST /app_danmu_maxlines HTTP/1.1\r\n");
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
            EventReporter.onEvent("弹幕显示最大行数设置", null);
            return true;
        }
        return false;
    }
}
