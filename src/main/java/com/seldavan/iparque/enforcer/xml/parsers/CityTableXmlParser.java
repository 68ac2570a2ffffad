package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.City;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityTableXmlParser extends TableXmlParser {

	/**
	 * Reads a city's entry
	 * 
	 */
	@Override
	protected Object readEntry (XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		String name = "";
		String exploration = "";

		// "nome" is plain text while "exploracao" is Base64-encoded. A missing field stays "".
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String textTagName = parser.getName();
			if (textTagName.equals("nome")) {
				name = XmlParser.readTextTag(parser, textTagName);
			}
			else if (textTagName.equals("exploracao")) {
				exploration = XmlParser.readBase64TextTag(parser, textTagName);
			}
			else {
				XmlParser.skip(parser);
			}
		}
		
		return new City(name, exploration);
	}
}
