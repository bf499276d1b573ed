/*
 * Stores a danmaku alpha override on the shared control without contacting the receiver. Later
 * item and batch sends read the stored value.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;

class SetDanmakuAlpha extends RequestTask {
    final int alpha;
    final HpplayLinkControl control;

    SetDanmakuAlpha(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, int alpha) {
        super(callback, requestCode);
        this.control = control;
        this.alpha = alpha;
    }

    @Override
    public Object doRequest() {
        this.control.mTextAplha = this.alpha;
        // The value is clamped into 0..255: 300 becomes 255 and -5 becomes 0. A stored 0 leaves
        // senders using each item's own alpha.
        if (this.control.mTextAplha > 255) {
            this.control.mTextAplha = 255;
        }
        if (this.control.mTextAplha < 0) {
            this.control.mTextAplha = 0;
        }
        EventReporter.onEvent("弹幕透明度设置", null);
        return true;
    }
}
