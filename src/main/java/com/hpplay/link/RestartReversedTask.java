/*
 * Background task that restarts the reversed connection on the given control.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;

class RestartReversedTask extends NetTask {
	final HpplayLinkReversedControl control;

	RestartReversedTask(HpplayLinkReversedControl control,
                        RefreshUIInterface c, int timeout) {
		super(c, timeout);
		this.control = control;
	}

	@Override
	public Object doInBackground() {
		// mOnce is set to 1 after closing and before initSocket, since the event listen loop runs
		// only while mOnce is positive.
		control.colseLeReversed();
		control.mOnce=1;
		control.initSocket();
		return null;
	}
}
