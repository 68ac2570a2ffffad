/*
 * Turns one brand entry of a table document into a CarBrand for the base TableXmlParser's
 * readEntry hook, taking the id from "n_marcaviatura" and the name from "marca", whose text is
 * Base64 decoded as UTF-8.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.CarBrand;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarBrandTableXmlParser extends TableXmlParser {
	
	/**
	 * Reads a car brand's entry
	 * 
	 */
	@Override
	protected Object readEntry (XmlPullParser parser) 
					throws XmlPullParserException, IOException {
		
		// Defaults kept when a tag is missing; readIntegerTag also gives 0 for empty or
		// non-numeric text.
		int id = 0;
		String name = "";

		// Each field reader and skip leave the parser on that child's END_TAG, so the first
		// END_TAG this next() meets is the entry's own.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String textTagName = parser.getName();
			if (textTagName.equals("n_marcaviatura")) {
				id = XmlParser.readIntegerTag(parser, textTagName);
			}
			else if (textTagName.equals("marca")) {
				name = XmlParser.readBase64TextTag(parser, textTagName);
			}
			else {
				XmlParser.skip(parser);
			}
		}
		
		return new CarBrand(id, name);
	}

}
