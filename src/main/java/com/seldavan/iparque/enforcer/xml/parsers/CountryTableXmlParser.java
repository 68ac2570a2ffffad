/*
 * Builds a Country from one table entry for the base TableXmlParser's readEntry hook: "id" gives
 * the id, the Base64 "descricao" the description, and "ordem" an integer order.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Country;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryTableXmlParser extends TableXmlParser {

	/**
	 * Reads a country's entry
	 * 
	 */
	@Override
	protected Object readEntry (XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		int id = 0;
		String description = "";
		// Order stays 0 when "ordem" is missing or not a number, e.g. "<ordem>x</ordem>".
		int order = 0;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String textTagName = parser.getName();
			if (textTagName.equals("id")) {
				id = XmlParser.readIntegerTag(parser, textTagName);
			}
			else if (textTagName.equals("descricao")) {
				description = XmlParser.readBase64TextTag(parser, textTagName);
			}
			else if (textTagName.equals("ordem")) {
				order = XmlParser.readIntegerTag(parser, textTagName);
			}
			else {
				// Skipping the child with its subtree keeps nested tags out of the field checks.
				XmlParser.skip(parser);
			}
		}
		
		return new Country(id, description, order);
	}
}
