/*
 * Background task that resets the reversed connection, installs a new event callback and
 * reconnects.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.util.ReversedCallBack;

class StartReversedTask extends NetTask {
	final HpplayLinkReversedControl control;
	final ReversedCallBack callback;
	StartReversedTask(HpplayLinkReversedControl control, RefreshUIInterface c,
			int timeout,ReversedCallBack callback){
		super(c, timeout);
		this.control = control;
		this.callback=callback;
	}

	@Override
	public Object doInBackground() {
		
		// Close first, then store the callback and set mOnce to 1, since the event loop runs only
		// while mOnce is positive.
		control.colseLeReversed();
		control.mReversedCallBack=callback;
		control.mOnce=1;
		control.initSocket();
		return null;
	}

}
