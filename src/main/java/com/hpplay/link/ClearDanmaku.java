/*
 * Flushes pending statistics through EventReporter, using the control's Android context. When run,
 * this task sends nothing to the receiver and always yields null, so its callback gets no result
 * object.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.RequestTask;
import com.hpplay.link.stats.EventReporter;

class ClearDanmaku extends RequestTask {
    final HpplayLinkControl control;

    ClearDanmaku(HpplayLinkControl control, RefreshUIInterface callback, int requestCode) {
        super(callback, requestCode);
        this.control = control;
    }

    @Override
    public Object doRequest() {
        EventReporter.uploadEvents(this.control.mContext);
        return null;
    }
}
