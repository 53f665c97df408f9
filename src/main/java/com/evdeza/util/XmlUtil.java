/*
 * Streams XML with the Android pull parser and returns the value attribute of the first element
 * whose name attribute matches.
 */
package com.evdeza.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {

	/**
	 * Returns an empty string when nothing matches. A match with an empty value does not end the
	 * loop, so a later element with the same name can still supply one. The stream is read as
	 * UTF-8 and is left open.
	 */
	public static String xmlParser(InputStream is, String name) throws Exception {
		String value = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8"); // 为Pull解释器设置要解析的XML数据
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:

				if (name.equals(xmlPullParser.getAttributeValue(null, "name"))) {
					value = xmlPullParser.getAttributeValue(null, "value");
				}
				break;
			case XmlPullParser.END_TAG:
				break;

			default:
				break;
			}
			// Checked after each event so parsing stops at the first non-empty match.
			if (!TextUtils.isEmpty(value)) {
				break;
			}
			eventType = xmlPullParser.next();
		}
		return value;
	}

}
