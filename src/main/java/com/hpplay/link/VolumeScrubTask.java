/*
 * Posts an absolute volume value to the device through the control and returns true when the reply
 * contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;
import com.hpplay.link.util.LogCat;

class VolumeScrubTask extends NetTask{
	final int volume;
	final HpplayLinkControl control;

	VolumeScrubTask(HpplayLinkControl control, RefreshUIInterface c,
					int timeout, int volume) {
		super(c, timeout);
		this.control = control;
		this.volume = volume;
	}

	@Override
	public Object doInBackground() {
		StringBuffer sb = new StringBuffer();
		// The volume goes into the query unchecked: 30 sends /scrub?volume=30, and a negative
		// value is sent as is.
		sb.append("POST /scrub?volume=" + volume + " HTTP/1.1\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("\r\n");

		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		LogCat.e("HpplayLinkControl", result);
		// Success also reports a fixed event label.
		if (result.contains("200 OK")) {
			EventReporter.onEvent("\u4e50\u8054\u63a7\u5236TV\u7aef\u97f3\u91cf", null);
			return true;
		} else {
			return false;
		}
	}
}
