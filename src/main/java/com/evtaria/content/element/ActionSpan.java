/*
 * A clickable span that colors a piece of text by its type and reacts to taps. Type 1 opens the
 * screen registered under id 1001 with the uid, avatar and nickname from a CommentInfo payload.
 * Types 3 and 4 send a "link" event to React Native through the static react context, addressed to
 * the parent group's view id. That event carries the link fields of a ContentElement payload (or
 * only type "view" when the payload is null), plus a string copy of info.
 */
package com.evtaria.content.element;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.evmeto.yuba.R;
import com.evmeto.yuba.reactnative.component.ReactNoteTextManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.evtaria.content.ActivityRouter;
import com.evtaria.content.DetailGroup;
import com.evtaria.content.model.CommentInfo;
import com.evtaria.content.model.ContentElement;

public class ActionSpan extends ClickableSpan {

	// 1: user, 3: link, 4: plain colored text
	private int type;

	private int color;
	private Context context;
	private Object payload;
	private ReadableMap info;
	private DetailGroup parentGroup;

	/**
	 * The payload must match the type, a CommentInfo for type 1 and a ContentElement or null for
	 * type 3, because onClick casts it without checking.
	 */
	public ActionSpan(Context context, int type, Object payload,ReadableMap info,DetailGroup parentGroup) {
		this.type = type;
		this.context = context;
		this.payload = payload;
		this.info = info;
		this.parentGroup = parentGroup;
	}

	/**
	 * Used for the plain colored type 4 spans. Here payload stays null, so a tap sends an event
	 * with type "view" instead of link data.
	 */
	public ActionSpan(Context context, int type, int color,ReadableMap info,DetailGroup parentGroup) {
		this.context = context;
		this.type = type;
		this.color = color;
		this.info = info;
		this.parentGroup = parentGroup;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// The base class sets the link color and underline; the calls after it override both, so
		// the span looks like plain colored text.
		super.updateDrawState(paint);
		if (type == 1) {
			paint.setColor(context.getResources().getColor(R.color.btn_follow));
		}else if (type == 3) {
			paint.setColor(context.getResources().getColor(R.color.orange_video_link));
		}else if (type == 4) {
			paint.setColor(color);
		}
		paint.setUnderlineText(false);
		paint.bgColor = Color.TRANSPARENT;
	}

	@Override
	public void onClick(View widget) {
		if (type == 1) {

			Intent intent = new Intent();
			intent.setClass(context, ActivityRouter.getInstance().resolveClass(1001));
			intent.putExtra("uid",""+((CommentInfo)payload).uid);
			intent.putExtra("avatarUrl",((CommentInfo)payload).avatar);
			intent.putExtra("nicknameStr",((CommentInfo)payload).nickname);

			context.startActivity(intent);
		}else if (type == 3 || type == 4) {
			android.util.Log.d("ReactNoteTextManager","ReactNoteTextManager");
			sendLinkEvent((ContentElement)payload);
		}
	}

	public void sendLinkEvent(ContentElement element){

		try{
			WritableMap postEvent = Arguments.createMap();
			WritableMap linkMap = Arguments.createMap();
			if (element == null) {
				linkMap.putString("type", "view");

				android.util.Log.d("DetailGroup","view.......");
			}else {
				linkMap.putString("title", element.title);
				linkMap.putString("url", element.url);
				linkMap.putString("safe", element.safe);
				linkMap.putString("linkStyle", element.linkStyle);
				linkMap.putString("type", "link");
				String linkId = element.typeId;
				// linkStyle "3" expects typeId in the form id_floor. For example, "123_4" gives
				// linkId "123" and linkFloor "4", and the floor is written back into the element.
				if ("3".equals(element.linkStyle)) {
					String[] types = element.typeId.split("_");
					linkId = types[0];
					element.linkFloor = types[1];
				}
				linkMap.putString("linkId", linkId);
				linkMap.putString("linkFloor", element.linkFloor);


				android.util.Log.d("DetailGroup",element.toString());
			}


			if (info != null) {

				WritableMap dataMap = Arguments.createMap();
				ReadableMapKeySetIterator it = info.keySetIterator();
				while(it.hasNextKey()){
					String key = it.nextKey();
					// Every info value is read with getString. A value of another type throws, and
					// the outer catch then drops the whole event.
					dataMap.putString(key,info.getString(key));
					android.util.Log.d("DetailGroup",key+"........."+info.getString(key));
				}

				linkMap.putMap("info",dataMap);
			}


			postEvent.putMap("linkData", linkMap);

			android.util.Log.d("getId",""+parentGroup.getId());
			// parentGroup must be set. If it is not, this line throws and the failure is only
			// printed.
			ReactNoteTextManager.mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parentGroup.getId(), "link", postEvent);

		}catch (Exception e){
			e.printStackTrace();
		}
	}



}
