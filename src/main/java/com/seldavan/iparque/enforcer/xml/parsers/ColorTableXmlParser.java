/*
 * Reads one color entry into a Color for the base TableXmlParser's readEntry hook, taking the id
 * from "id" and the name from "cor", whose text is Base64 decoded as UTF-8.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Color;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorTableXmlParser extends TableXmlParser {

	/**
	 * Reads a color's entry
	 * 
	 */
	@Override
	protected Object readEntry (XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		// Kept when the tag is absent; an id with empty or non-numeric text also reads as 0.
		int id = 0;
		String name = "";

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String textTagName = parser.getName();
			if (textTagName.equals("id")) {
				id = XmlParser.readIntegerTag(parser, textTagName);
			}
			else if (textTagName.equals("cor")) {
				name = XmlParser.readBase64TextTag(parser, textTagName);
			}
			else {
				// Unknown children are skipped whole, so the loop ends on the entry's own end tag.
				XmlParser.skip(parser);
			}
		}
		
		return new Color(id, name);
	}
}
