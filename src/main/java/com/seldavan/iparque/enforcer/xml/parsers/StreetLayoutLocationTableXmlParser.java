/*
 * Builds one StreetLayoutLocation per entry from "id" and "designacao", reading the latter with
 * readBase64TextTag; unknown children are skipped.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.StreetLayoutLocation;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StreetLayoutLocationTableXmlParser extends TableXmlParser {
	@Override
	protected Object	readEntry(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int id = 0;
		String designation = "";

		// An entry with no children ends this loop at once and returns id 0 with an empty
		// designation.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("id")) {
				id = XmlParser.readIntegerTag(parser, name);
			} else if (name.equals("designacao")) {
				designation = XmlParser.readBase64TextTag(parser, name);
			} else {
				XmlParser.skip(parser);
			}
		}

		// Each call returns a new object, and nothing is kept between entries.
		return new StreetLayoutLocation(id, designation);
	}
}
