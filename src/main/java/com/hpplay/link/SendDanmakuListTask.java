/*
 * Serializes a list of WebPushInfo items into one JSON body and posts it to the device through the
 * control. Each item becomes a JSON object. Its font size and alpha come from the control when the
 * control's value is positive, and its four colors are parsed from hex strings. The objects go
 * into a data array beside the type, and type 1 picks the live endpoint. True is returned only
 * when the reply contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.report.EventReporter;
import com.hpplay.link.util.LogCat;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class SendDanmakuListTask extends NetTask{
	/**
	 * Every element is cast to WebPushInfo before the try block, so an element of another type
	 * throws instead of returning false.
	 */
	final List list;
	final int type;

	final HpplayLinkControl control;

	SendDanmakuListTask(HpplayLinkControl control, RefreshUIInterface c,
			int timeout, List list, int type) {
		super(c, timeout);
		this.control = control;
		this.list = list;
		this.type = type;
	}

	@Override
	public Object doInBackground() {
		// A null list returns false without sending anything; an empty list still sends an empty
		// data array.
		if (list == null) {
			return false;
		}
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			WebPushInfo info = (WebPushInfo) list.get(i);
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

				// Control-wide settings override per-item ones only when positive; a value of 0 or
				// below falls back to the item's own value.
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
				// Colors are hex strings. Up to six digits get an ff alpha prefix, so 'ff0000'
				// becomes ffff0000, which casts to int -65536. Longer strings are parsed as given,
				// and a null color is sent as 0.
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
						jsonObject.put("underlincolor", (int) Long.parseLong("ff"
								+ info.getUnderlineColor(), 16));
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
			// The item is added only when the block above put every field; otherwise nothing is sent.
			jsonArray.put(jsonObject);
		}

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("type", type);
			jsonObject.putOpt("data", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String body = jsonObject.toString();

		StringBuffer sb = new StringBuffer();
		if (type == 1) {
			sb.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
		} else {
			sb.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("X-LeLink-Session-ID: " + UUID.randomUUID().toString()
				+ "\r\n");

		// Content-Length counts the body's bytes in the default charset, the same encoding used
		// for the final request bytes.
		sb.append("Content-Length: " + body.getBytes().length + "\r\n");
		sb.append("\r\n");
		sb.append(body);

		LogCat.e("－－－－－sendBeantoJSon－－－－", sb.toString());

		String result = new String(control.sendData(sb.toString().getBytes()))
				.trim();
		LogCat.e("－－－－－－sendBeantoJSon－－－－", result);
		if (result.contains("200 OK")) {
			EventReporter.onEvent("\u5f39\u5e55\u53d1\u9001\u6570\u7ec4\u6570\u636e", null);
			return true;
		}

		return false;

	}
}
