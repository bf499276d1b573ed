/*
 * Turns a so_version.xml stream into a SoVersionInfo and offers a small text-splitting helper.
 */
package com.lantazo.venus;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoXMLParserUtil {
	
	/**
	 * Matches the tags versionCode, downloadURL, soName and md5Value by name at any depth and
	 * ignores all others. A repeated tag overwrites the earlier value, and absent tags leave null
	 * or 0. Parse or IO errors return null, while a non-numeric versionCode throws
	 * NumberFormatException to the caller. The stream is not closed here, so the caller keeps
	 * ownership of it.
	 */
	public static SoVersionInfo getSoUpdateInfo(InputStream is) {
		SoVersionInfo soVersionInfo = new SoVersionInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(is, "UTF-8");
			int eventCode = xp.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("versionCode".equals(xp.getName())) {
						String versionCode = xp.nextText();
						soVersionInfo.setVersionCode(Integer
								.parseInt(versionCode));
					} else if ("downloadURL".equals(xp.getName())) {
						String downloadURL = xp.nextText();
						soVersionInfo.setDownloadURL(downloadURL);
					} else if ("soName".equals(xp.getName())) {
						String soName = xp.nextText();
						soVersionInfo.setSoName(soName);
					} else if ("md5Value".equals(xp.getName())) {
						String md5Value = xp.nextText();
						soVersionInfo.setMd5(md5Value);
					}
					break;
				}
				eventCode = xp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return soVersionInfo;
	}
	
	/**
	 * format is a regular expression passed to String.split, and trailing empty pieces are
	 * dropped. For example, "a;b;;" with ";" gives "a" and "b", each followed by a newline.
	 */
	public static String parseTxtFormat(String txtStr, String format) {
		StringBuilder builder = new StringBuilder();
		String[] array = txtStr.split(format);
		for (int i = 0; i < array.length; i++) {
			builder.append(array[i]);
			builder.append("\n");
		}
		return builder.toString();
	}
}
