/*
 * Runs the reverse event channel over the control's shared streams. It writes the pending buffer,
 * marks the control connected, then reads the input stream in a loop that pauses a second after
 * each read. Heartbeat messages get a prebuilt reply, and event dicts are parsed and passed to the
 * reversed callback.
 */
package com.hpplay.link;

import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.PullParseXml;
import com.hpplay.link.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

class ReversedEventListenTask extends NetTask {

	final HpplayLinkReversedControl control;
	final StringBuffer buffer;

	ReversedEventListenTask(HpplayLinkReversedControl control,
			RefreshUIInterface callback, int timeout, StringBuffer pending) {
		super(callback, timeout);
		this.control = control;
		this.buffer = pending;
	}

	@Override
	public Object doInBackground() {
		LogCat.d("HpplayLinkReversedControl",(control.mInputStream==null)+"-------~~~");
		byte[] data = new byte[2048];
		try {
			if (control.mOutputStream != null) {
				control.mOutputStream.write(buffer.toString().getBytes());
			}
			control.mOnce = 1;
			control.isConnect = true;
			// Built once before the loop, so every heartbeat reply carries the same session ID.
			StringBuffer heartbeatReply = new StringBuffer();
			heartbeatReply.append("HTTP/1.1 200 OK\r\n");
			heartbeatReply.append("Upgrade: PTTH/1.0\r\n");
			heartbeatReply.append("Connection: Upgrade\r\n");
			heartbeatReply.append("X-LeLink-Purpose: event\r\n");
			heartbeatReply.append("Content-Length: 0\r\n");
			heartbeatReply.append("User-Agent: HappyCast3,1\r\n");
			heartbeatReply.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString()
					+ "\r\n");
			heartbeatReply.append("\r\n");
			while (control.mOnce > 0) {
				// Zeroing matters: the string spans all 2048 bytes, and trim strips the zero bytes
				// left after a short read.
				Arrays.fill(data, (byte) 0);
				if (control.mInputStream != null) {
					control.mInputStream.read(data);
					String event = new String(data, 0, data.length).trim();
					// An empty read sets mOnce to -1, which ends the loop after this pass and
					// triggers the disconnect broadcast.
					if (event == null || "".equals(event)) {
						control.mOnce = -1;
					}
					if (event.contains("heartbat")) {
						if (control.mOutputStream != null) {
							control.mOutputStream.write(heartbeatReply.toString()
									.getBytes());
							control.mOutputStream.flush();
						}
					}
					// For text like '.../event...<dict>\r\nX</dict>\r\n', the two splits leave X,
					// which is parsed as XML and given to the callback.
					if (event.contains("/event") && event.contains("<dict>\r\n")) {
						String[] parts = event.split("<dict>\r\n");
						String[] payload = parts[1].split("</dict>\r\n");
						if (control.mReversedCallBack != null) {
							control.mReversedCallBack.onReversedCallBack(PullParseXml.PullParseXML(new ByteArrayInputStream(payload[0].getBytes())));
						}
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			control.mOnce = -1;
			e.printStackTrace();
		} finally {
			control.colseLeReversed();
			LogCat.d("HpplayLinkReversedControl",
					"~~~~~~HPPLAY_LINK_DISCONNECT~~~~~~~");
			// Only -1, from an empty read or an I/O error, broadcasts a disconnect; stopping with
			// mOnce at 0 does not.
			if (control.mOnce == -1) {
				Util.sendBroadCastEvent("com.hpplaysdk.happycast.disconnectdevice");
			}
			control.isConnect = false;
		}

		return null;
	}

}
