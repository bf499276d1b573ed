package com.hpplay.link.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the casting SDK's plist reader: turns the {@code <key>k</key><string>v</string>} pairs of a
 * receiver's XML (a whole plist or the inside of its {@code <dict>}) into a Map of key to value text
 * ({@code <true/>}/{@code <false/>} give "true"/"false").
 */
public class PullParseXml {
    public static Map<String, String> PullParseXML(InputStream in) {
        Map<String, String> result = new LinkedHashMap<>();
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader("<r>" + text.toString("UTF-8") + "</r>"));
            String key = null;
            for (int ev = parser.next(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("key".equals(tag)) {
                    key = parser.nextText();
                } else if (key != null && !"dict".equals(tag)) {
                    result.put(key, "true".equals(tag) || "false".equals(tag) ? tag : parser.nextText());
                    key = null;
                }
            }
        } catch (Exception e) {
            LogCat.e("PullParseXml", "bad xml: " + e);
        }
        return result;
    }
}
