/*
 * Tells the receiver whether playback may continue in the background. The choice is carried only
 * as a header on an otherwise empty POST /BackgroundPlay, and the task reports whether the reply
 * acknowledged it.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.Util;

import java.util.UUID;

class SetBackgroundPlay extends RequestTask {
    final HpplayLinkControl control;
    final boolean enabled;

    SetBackgroundPlay(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, boolean enable) {
        super(callback, requestCode);
        this.control = control;
        this.enabled = enable;
    }

    @Override
    public Object doRequest() {
        StringBuffer request = new StringBuffer();
        request.append("POST /BackgroundPlay HTTP/1.1\r\n");
        // The device id header carries the local MAC address reported by Util.
        request.append("X-LeLink-Device-ID: " + Util.getLocalMacAddress() + "\r\n");
        request.append("Content-Length: 0\r\n");
        // true is sent as "Yes" and false as "No".
        String str = "BackgroundPlay: " + (this.enabled ? "Yes" : "No") + "\r\n";
        request.append(str);
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        request.append("\r\n");
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("HpplayLinkControl", responseString);
        // Success is judged by the reply containing "BackgroundPlay" anywhere, not by the "200 OK"
        // check the danmaku requests use.
        return responseString.contains("BackgroundPlay") ? true : false;
    }
}
