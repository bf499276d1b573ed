/*
 * Serializes one WebPushInfo into a JSON object and posts it inside a JSON body to the device
 * through the control. Font size and alpha take the control's values when positive, otherwise the
 * item's own. The four colors are parsed from hex strings. Type 1 selects the live endpoint and
 * any other type the plain one. True is returned only when the reply contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class SendDanmakuTask extends NetTask{

	final WebPushInfo info;
	final int type;
	final HpplayLinkControl control;

	SendDanmakuTask(HpplayLinkControl control, RefreshUIInterface c,
			int timeout, WebPushInfo info, int type) {
		super(c, timeout);
		this.control = control;
		this.info = info;
		this.type = type;
	}

	@Override
	public Object doInBackground() {
		// A null item returns false before any request is built.
		if (info == null) {
			return false;
		}
		JSONArray jsonArray = new JSONArray();

		String fontColor = info.getFontColor();
		String shadowColor = info.getShadowColor();
		String underlinColor = info.getUnderlineColor();
		String bordercolor = info.getBordercolor();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", info.getUserid());
			jsonObject.put("danmakuid", info.getWebpushid());
			jsonObject.put("name", info.getName());
			jsonObject.put("content", info.getContent());
			jsonObject.put("delaytime", info.getDelaytime());

			// Example: a control mTextSize of 24 sends fontsize 24 whatever the item holds, while
			// mTextSize 0 sends the item's textsize. Alpha follows the same rule.
			if (control.mTextSize > 0) {
				jsonObject.put("fontsize", control.mTextSize);
			} else {
				jsonObject.put("fontsize", info.getTextsize());
			}

			jsonObject.put("type", info.getType());
			jsonObject.put("padding", info.getPadding());
			if (control.mTextAplha > 0) {
				jsonObject.put("aplha", control.mTextAplha);
			} else {
				jsonObject.put("aplha", info.getAlpha());
			}

			// A six-digit color like '00ff00' is prefixed to ff00ff00, which becomes -16711936
			// when cast to int. Eight digits such as '8000ff00' are parsed as given, and a null
			// color is sent as 0.
			if (fontColor == null) {
				jsonObject.put("fontcolor", 0);
			} else {
				if (fontColor.length() <= 6) {
					jsonObject.put("fontcolor",
							(int) Long.parseLong("ff" + info.getFontColor(), 16));
				} else {
					jsonObject.put("fontcolor",
							(int) Long.parseLong(info.getFontColor(), 16));
				}
			}
			if (underlinColor == null) {
				jsonObject.put("underlincolor", 0);
			} else {
				if (underlinColor.length() <= 6) {
					jsonObject.put("underlincolor", (int) Long.parseLong(
							"ff" + info.getUnderlineColor(), 16));
				} else {
					jsonObject.put("underlincolor",
							(int) Long.parseLong(info.getUnderlineColor(), 16));
				}
			}
			if (shadowColor == null) {
				jsonObject.put("shadowcolor", 0);
			} else {
				if (shadowColor.length() <= 6) {
					jsonObject.put("shadowcolor",
							(int) Long.parseLong("ff" + info.getShadowColor(), 16));
				} else {
					jsonObject.put("shadowcolor",
							(int) Long.parseLong(info.getShadowColor(), 16));
				}
			}
			if (bordercolor == null) {
				jsonObject.put("bordercolor", 0);
			} else {
				if (bordercolor.length() <= 6) {
					jsonObject.put("bordercolor",
							(int) Long.parseLong("ff" + info.getBordercolor(), 16));
				} else {
					jsonObject.put("bordercolor",
							(int) Long.parseLong(info.getBordercolor(), 16));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The single item is wrapped in a one-element array, so the receiver sees the same shape
		// as a batch. Nothing is sent if the block above threw.
		jsonArray.put(jsonObject);

		JSONObject jsonObject1 = new JSONObject();

		// A failure here is only printed, and the body is still sent as built so far.
		try {
			jsonObject1.put("type", type);
			jsonObject1.putOpt("data", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String body = jsonObject1.toString();


		StringBuffer sb = new StringBuffer();
		if (type == 1) {
			sb.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
		} else {
			sb.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString()
				+ "\r\n");

		// Content-Length uses the body's byte count in the default charset, matching the encoding
		// of the final request bytes.
		sb.append("Content-Length: " + body.getBytes().length + "\r\n");
		sb.append("\r\n");
		sb.append(body);

		LogCat.e("－－－－－sendBeantoJSon－－－－", sb.toString());

		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		LogCat.e("－－－－－－sendBeantoJSon－－－－", result);
		// A fixed event label is reported only on success.
		if (result.contains("200 OK")) {
			EventReporter.onEvent("\u5f39\u5e55\u53d1\u9001\u5355\u7ec4\u6570\u636e", null);
			return true;
		}

		return false;

	}

}
