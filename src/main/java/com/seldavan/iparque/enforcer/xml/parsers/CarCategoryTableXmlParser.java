/*
 * Builds a CarCategory from one table entry for the base TableXmlParser's readEntry hook: "id"
 * gives the id and the Base64 "nome" child the name, other children are skipped, and a repeated
 * tag overwrites the earlier value.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.CarCategory;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarCategoryTableXmlParser extends TableXmlParser {

	/**
	 * Reads a car category's entry
	 * 
	 */
	@Override
	protected Object readEntry (XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		// A missing tag leaves id 0 and an empty name; an id with empty or non-numeric text also
		// reads as 0.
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
			else if (textTagName.equals("nome")) {
				name = XmlParser.readBase64TextTag(parser, textTagName);
			}
			else {
				XmlParser.skip(parser);
			}
		}
		
		return new CarCategory(id, name);
	}
}
