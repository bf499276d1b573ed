/*
 * Turns a list of danmaku items into one JSON message and posts it to the receiver as a raw
 * HTTP/1.1 request built by hand. Each WebPushInfo becomes one object in a "data" array. Font size
 * and alpha come from the control's shared overrides when those are positive, and colour strings
 * become ARGB integers. The first item that fails to convert abandons the whole batch. Success
 * means the reply contains "200 OK", which also logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class SendDanmakuBatch extends RequestTask {
    final HpplayLinkControl control;
    final List danmakuList;
    final int sendType;

    SendDanmakuBatch(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, List WebPushInfos, int sendwebpush) {
        super(callback, requestCode);
        this.control = control;
        this.danmakuList = WebPushInfos;
        this.sendType = sendwebpush;
    }

    @Override
    public Object doRequest() {
        // A null list fails at once. An empty list is still sent, as a message with an empty data
        // array.
        if (this.danmakuList == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        for (WebPushInfo webpush : (List<WebPushInfo>) this.danmakuList) {
            // These locals drive only the null and length checks, and the parse calls read the
            // getters again. The locals pair up by position: ShadowColor holds the underline
            // colour and underlinecolor holds the shadow colour, and each one guards the key of
            // its own getter.
            String FontColor = webpush.getFontColor();
            String ShadowColor = webpush.getUnderlineColor();
            String underlinecolor = webpush.getShadowColor();
            String Bordercolor = webpush.getBordercolor();
            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("userid", webpush.getUserid());
                jsonobject.put("danmakuid", webpush.getWebpushid());
                jsonobject.put("name", webpush.getName());
                jsonobject.put("content", webpush.getContent());
                jsonobject.put("delaytime", webpush.getDelaytime());
                // A positive control.mTextSize, stored by SetDanmakuTextSize, overrides every
                // item's own size. Zero or less means there is no override.
                if (this.control.mTextSize > 0) {
                    jsonobject.put("fontsize", this.control.mTextSize);
                } else {
                    jsonobject.put("fontsize", webpush.getTextsize());
                }
                jsonobject.put("type", webpush.getType());
                jsonobject.put("padding", webpush.getPadding());
                // Alpha follows the same override rule. SetDanmakuAlpha clamps the value to
                // 0..255, so storing 0 falls back to each item's own alpha.
                if (this.control.mTextAplha > 0) {
                    jsonobject.put("aplha", this.control.mTextAplha);
                } else {
                    jsonobject.put("aplha", webpush.getAlpha());
                }
                // Six-digit colours get an opaque alpha prefix; parsed as ARGB ints
                if (FontColor == null) {
                    jsonobject.put("fontcolor", 0);
                } else if (FontColor.length() <= 6) {
                    // Example: "ff0000" becomes "ffff0000", which is 0xFFFF0000 and narrows to the
                    // int -65536. A three-digit "f00" is not expanded: "fff00" parses to 1048320.
                    // Strings of seven or more digits are parsed as given and narrowed to int.
                    jsonobject.put("fontcolor", (int) Long.parseLong("ff" + webpush.getFontColor(), 16));
                } else {
                    jsonobject.put("fontcolor", (int) Long.parseLong(webpush.getFontColor(), 16));
                }
                if (ShadowColor == null) {
                    jsonobject.put("underlincolor", 0);
                } else if (ShadowColor.length() <= 6) {
                    jsonobject.put("underlincolor", (int) Long.parseLong("ff" + webpush.getUnderlineColor(), 16));
                } else {
                    jsonobject.put("underlincolor", (int) Long.parseLong(webpush.getUnderlineColor(), 16));
                }
                if (underlinecolor == null) {
                    jsonobject.put("shadowcolor", 0);
                } else if (underlinecolor.length() <= 6) {
                    jsonobject.put("shadowcolor", (int) Long.parseLong("ff" + webpush.getShadowColor(), 16));
                } else {
                    jsonobject.put("shadowcolor", (int) Long.parseLong(webpush.getShadowColor(), 16));
                }
                if (Bordercolor == null) {
                    jsonobject.put("bordercolor", 0);
                } else if (Bordercolor.length() <= 6) {
                    jsonobject.put("bordercolor", (int) Long.parseLong("ff" + webpush.getBordercolor(), 16));
                } else {
                    jsonobject.put("bordercolor", (int) Long.parseLong(webpush.getBordercolor(), 16));
                }
            } catch (Exception e) {
                // A non-hex or over-long colour string throws on parsing, and nothing is sent.
                e.printStackTrace();
                return false;
            }
            jsonArray.put(jsonobject);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.sendType);
            // putOpt with a non-null array adds "data". An exception here only prints its trace,
            // and whatever was already added is still sent.
            json.putOpt("data", jsonArray);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        String message = json.toString();
        StringBuffer request = new StringBuffer();
        // sendType 1 posts to the live endpoint, and every other value posts to the plain one. The
        // same value also goes into the body's "type".
        if (this.sendType == 1) {
            request.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
        } else {
            request.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
        }
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        // The length is counted in bytes of the default charset. That is the same encoding
        // getBytes applies to the whole request below, so multi-byte characters in names or
        // content are counted correctly.
        request.append("Content-Length: " + message.getBytes().length + "\r\n");
        request.append("\r\n");
        request.append(message);
        LogCat.e("－－－－－sendBeantoJSon－－－－", request.toString());
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("－－－－－－sendBeantoJSon－－－－", responseString);
        // Only a reply containing "200 OK" returns true and logs the event.
        if (responseString.contains("200 OK")) {
            EventReporter.onEvent("弹幕自发送数组数据", null);
            return true;
        }
        return false;
    }
}
