/*
 * Sends a seek request to the device through the control, logs both the request and the reply, and
 * returns true when the reply contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class SeekReplyTask extends NetTask {
	final int position;
	final HpplayLinkControl control;

	SeekReplyTask(HpplayLinkControl control, RefreshUIInterface c,
			int timeout, int position) {
		super(c, timeout);
		this.control = control;
		this.position = position;
	}

	@Override
	public Object doInBackground() {
		StringBuffer sb = new StringBuffer();
		// A negative position is sent as 0. For example, 1500 yields position=1500 and -1 yields
		// position=0.
		if (position < 0) {
			sb.append("POST /scrub?position=0 HTTP/1.1\r\n");
		} else {
			sb.append("POST /scrub?position=" + position + " HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString()
				+ "\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("\r\n");

		LogCat.e("HpplayLinkControl", sb.toString());
		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		LogCat.e("HpplayLinkControl", result);
		// No event is reported on success, unlike the other seek task.
		if (result.contains("200 OK")) {
			return true;
		}
		return false;
	}
}
