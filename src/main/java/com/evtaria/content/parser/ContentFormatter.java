/*
 * Contract for turning marked-up content strings into output: layout elements with their picture
 * URLs collected, text appended into an edit field, or a short spannable summary.
 */
package com.evtaria.content.parser;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.facebook.react.bridge.ReadableMap;
import com.evtaria.content.DetailGroup;
import com.evtaria.content.element.Element;

import java.util.ArrayList;

public interface ContentFormatter {

    void buildElements(ReadableMap info, DetailGroup parentGroup, String content, ArrayList<Element> elements, ArrayList<String> pictures);

    void applyToEditText(EditText mDesc, String s);

    SpannableStringBuilder toSpannable(String content);


}
