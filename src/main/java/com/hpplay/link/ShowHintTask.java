/*
 * Background task that passes its context to EventReporter.report and returns null.
 */
package com.hpplay.link;

import android.content.Context;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;

class ShowHintTask extends NetTask{
	final Context context;
	final HpplayLinkControl control;
	ShowHintTask(HpplayLinkControl control,RefreshUIInterface c, int timeout,
			Context context) {
		super(c, timeout);
		this.control=control;
		this.context = context;
	}

	@Override
	public Object doInBackground() {
		// The result is always null, so the callback gets no success flag.
		EventReporter.report(context);
		return null;
	}
}
