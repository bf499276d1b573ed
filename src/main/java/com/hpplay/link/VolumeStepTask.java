/*
 * Posts a volume up or down request to the device through the control, choosing the add or
 * subtract path from the increase flag. It returns true when the reply contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

class VolumeStepTask extends NetTask{
	final boolean increase;
	final HpplayLinkControl control;

	VolumeStepTask(HpplayLinkControl control, RefreshUIInterface c, int timeout,
			boolean increase) {
		super(c, timeout);
		this.control = control;
		this.increase = increase;
	}

	@Override
	public Object doInBackground() {
		StringBuffer sb = new StringBuffer();
		if (increase) {
			sb.append("POST /add_volume HTTP/1.1\r\n");

		} else {
			sb.append("POST /sub_volume HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("Content-Length: 0\r\n");
		// A fresh random session ID is generated for each request.
		sb.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString()
				+ "\r\n");
		sb.append("\r\n");

		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		LogCat.e("HpplayLinkControl", result);

		// Only a reply containing 200 OK counts as success, and it then reports the same event
		// label as the absolute volume task.
		if (result.contains("200 OK")) {
			EventReporter.onEvent("\u4e50\u8054\u63a7\u5236TV\u7aef\u97f3\u91cf", null);
			return true;
		} else {

			return false;
		}
	}
}
