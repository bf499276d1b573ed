/*
 * Posts a stop request to the device through the control and returns true when the reply contains
 * 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;
import com.hpplay.link.util.LogCat;

class StopPlayTask extends NetTask {
	final HpplayLinkControl control;

	StopPlayTask(HpplayLinkControl control, RefreshUIInterface c, int timeout) {
		super(c, timeout);
		this.control = control;
	}

	@Override
	public Object doInBackground() {
		StringBuffer sb = new StringBuffer();
		// No session ID header is sent. The blank line after Content-Length 0 ends the request.
		sb.append("POST /stop HTTP/1.1\r\n");
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("\r\n");

		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		LogCat.e("HpplayLinkControl", result);
		// On success, a fixed event label is reported.
		if (result.contains("200 OK")) {
			EventReporter.onEvent("\u4e50\u8054\u89c6\u9891\u64ad\u653e\u9000\u51fa", null);
			return true;
		} else {
			return false;

		}
	}
}
