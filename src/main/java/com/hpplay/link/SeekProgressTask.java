/*
 * Sends a seek request with the target position to the device through the control. It returns true
 * when the reply contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;

import java.util.UUID;

class SeekProgressTask extends NetTask {

	final int position;
	final HpplayLinkControl control;

	SeekProgressTask(HpplayLinkControl control, RefreshUIInterface c,
			int timeout, int position) {
		super(c, timeout);
		this.control = control;
		this.position = position;
	}

	@Override
	public Object doInBackground() {

		StringBuffer sb = new StringBuffer();

		// Negative positions are clamped to 0, so -5 sends position=0.
		if (position < 0) {
			sb.append("POST /scrub?position=" + 0+ " HTTP/1.1\r\n");
		} else {
			sb.append("POST /scrub?position=" + position + " HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString()
				+ "\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("\r\n");

		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		// Success is judged only by the reply text containing 200 OK, and only then is a fixed
		// event label reported.
		if (result.contains("200 OK")) {
			EventReporter.onEvent("\u4e50\u8054\u63a7\u5236TV\u7aef\u64ad\u653e\u8fdb\u5ea6", null);
			return true;
		}

		return false;
	}
}
