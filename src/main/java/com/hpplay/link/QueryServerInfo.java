/*
 * Checks whether the receiver can be reached. A reversed link that exists and reports itself
 * connected answers at once. Otherwise a bare GET /server-info is sent through the control, and
 * any reply containing "200 OK" counts as success.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.Util;

import java.util.UUID;

class QueryServerInfo extends RequestTask {
    final HpplayLinkControl control;

    QueryServerInfo(HpplayLinkControl control, RefreshUIInterface callback, int requestCode) {
        super(callback, requestCode);
        this.control = control;
    }

    @Override
    public Object doRequest() {
        if (this.control.mHpplayLinkReversed != null) {
            // Side effect: control.isConnect is refreshed from the reversed link even when that
            // link reports false. In that case the HTTP probe below still runs.
            this.control.isConnect = this.control.mHpplayLinkReversed.isConnect();
            if (this.control.isConnect) {
                return true;
            }
        }
        StringBuffer request = new StringBuffer();
        request.append("GET /server-info HTTP/1.1\r\n");
        request.append("X-LeLink-Device-ID: " + Util.getLocalMacAddress() + "\r\n");
        request.append("Content-Length: 0\r\n");
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        request.append("\r\n");
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("HpplayLinkControl", responseString);
        // This is a substring match anywhere in the trimmed reply, not only in the status line.
        return responseString.contains("200 OK") ? true : false;
    }
}
