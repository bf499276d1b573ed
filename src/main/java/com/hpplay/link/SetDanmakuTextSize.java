/*
 * Records a text size on the shared control for later danmaku sends, without contacting the
 * receiver.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;

class SetDanmakuTextSize extends RequestTask {
    final HpplayLinkControl control;
    final int textSize;

    SetDanmakuTextSize(HpplayLinkControl control, RefreshUIInterface callback, int requestCode, int textSize) {
        super(callback, requestCode);
        this.control = control;
        this.textSize = textSize;
    }

    @Override
    public Object doRequest() {
        // Sizes of zero or less are refused with false and the previous value is kept, so this
        // task never stores a non-positive override.
        if (this.textSize < 1) {
            return false;
        }
        this.control.mTextSize = this.textSize;
        EventReporter.onEvent("弹幕文字大小设置", null);
        return true;
    }
}
