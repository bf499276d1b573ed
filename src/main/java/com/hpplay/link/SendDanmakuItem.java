/*
 * Sends one danmaku item to the receiver as a raw HTTP/1.1 POST. Its JSON body has the same shape
 * as a batch: a "type" field plus a "data" array, here holding exactly one object. Font size and
 * alpha come from the control's shared overrides when positive, and colour strings become ARGB
 * ints. A reply containing "200 OK" means success and logs an analytics event.
 */
package com.hpplay.link;

import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class SendDanmakuItem extends RequestTask {
    final HpplayLinkControl control;
    final WebPushInfo danmaku;
    final int sendType;

    SendDanmakuItem(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, WebPushInfo danmaku, int sendwebpush) {
        super(callback, requestCode);
        this.control = control;
        this.danmaku = danmaku;
        this.sendType = sendwebpush;
    }

    @Override
    public Object doRequest() {
        // A null item fails before anything is built or sent.
        if (this.danmaku == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        // The locals are read once for the null and length checks, and the parse calls fetch the
        // getters again. ShadowColor holds the underline colour and underlinecolor holds the
        // shadow colour, and each guards the key of its own getter.
        String FontColor = this.danmaku.getFontColor();
        String ShadowColor = this.danmaku.getUnderlineColor();
        String underlinecolor = this.danmaku.getShadowColor();
        String Bordercolor = this.danmaku.getBordercolor();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", this.danmaku.getUserid());
            jsonobject.put("danmakuid", this.danmaku.getWebpushid());
            jsonobject.put("name", this.danmaku.getName());
            jsonobject.put("content", this.danmaku.getContent());
            jsonobject.put("delaytime", this.danmaku.getDelaytime());
            // mTextSize is stored by SetDanmakuTextSize, which accepts only values of 1 or more,
            // so any override it stored wins over the item's own size.
            if (this.control.mTextSize > 0) {
                jsonobject.put("fontsize", this.control.mTextSize);
            } else {
                jsonobject.put("fontsize", this.danmaku.getTextsize());
            }
            jsonobject.put("type", this.danmaku.getType());
            jsonobject.put("padding", this.danmaku.getPadding());
            // SetDanmakuAlpha clamps mTextAplha to 0..255. A value of 0 counts as no override
            // here.
            if (this.control.mTextAplha > 0) {
                jsonobject.put("aplha", this.control.mTextAplha);
            } else {
                jsonobject.put("aplha", this.danmaku.getAlpha());
            }
            // Six-digit colours get an opaque alpha prefix; parsed as ARGB ints
            if (FontColor == null) {
                jsonobject.put("fontcolor", 0);
            } else if (FontColor.length() <= 6) {
                // Example: "00ff00" becomes "ff00ff00", which is 0xFF00FF00 and narrows to the int
                // -16711936. An eight-digit "80000000" is used as given and narrows to
                // Integer.MIN_VALUE.
                jsonobject.put("fontcolor", (int) Long.parseLong("ff" + this.danmaku.getFontColor(), 16));
            } else {
                jsonobject.put("fontcolor", (int) Long.parseLong(this.danmaku.getFontColor(), 16));
            }
            if (ShadowColor == null) {
                jsonobject.put("underlincolor", 0);
            } else if (ShadowColor.length() <= 6) {
                jsonobject.put("underlincolor", (int) Long.parseLong("ff" + this.danmaku.getUnderlineColor(), 16));
            } else {
                jsonobject.put("underlincolor", (int) Long.parseLong(this.danmaku.getUnderlineColor(), 16));
            }
            if (underlinecolor == null) {
                jsonobject.put("shadowcolor", 0);
            } else if (underlinecolor.length() <= 6) {
                jsonobject.put("shadowcolor", (int) Long.parseLong("ff" + this.danmaku.getShadowColor(), 16));
            } else {
                jsonobject.put("shadowcolor", (int) Long.parseLong(this.danmaku.getShadowColor(), 16));
            }
            if (Bordercolor == null) {
                jsonobject.put("bordercolor", 0);
            } else if (Bordercolor.length() <= 6) {
                jsonobject.put("bordercolor", (int) Long.parseLong("ff" + this.danmaku.getBordercolor(), 16));
            } else {
                jsonobject.put("bordercolor", (int) Long.parseLong(this.danmaku.getBordercolor(), 16));
            }
        } catch (Exception e) {
            // A colour that fails to parse stops filling here, and the item is not sent.
            e.printStackTrace();
            return false;
        }
        // The single object is still wrapped in an array, matching the body that SendDanmakuBatch
        // builds.
        jsonArray.put(jsonobject);
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.sendType);
            json.putOpt("data", jsonArray);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        String message = json.toString();
        StringBuffer request = new StringBuffer();
        // sendType 1 posts to the live endpoint, and any other value posts to the plain one. The
        // same value is carried in the body's "type".
        if (this.sendType == 1) {
            request.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
        } else {
            request.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
        }
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString() + "\r\n");
        // The byte length in the default charset matches the getBytes call that encodes the whole
        // request, so non-ASCII content is counted correctly.
        request.append("Content-Length: " + message.getBytes().length + "\r\n");
        request.append("\r\n");
        request.append(message);
        LogCat.e("－－－－－sendBeantoJSon－－－－", request.toString());
        byte[] response = this.control.sendData(request.toString().getBytes());
        String responseString = new String(response).trim();
        LogCat.e("－－－－－－sendBeantoJSon－－－－", responseString);
        // Any reply without "200 OK" returns false and logs nothing.
        if (responseString.contains("200 OK")) {
            EventReporter.onEvent("弹幕自发送单组数据", null);
            return true;
        }
        return false;
    }
}
