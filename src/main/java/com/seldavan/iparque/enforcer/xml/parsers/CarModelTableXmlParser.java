/*
 * Maps one model entry to a CarModel for TableXmlParser's readEntry hook: "n_modeloviatura" gives
 * the id, Base64 "modelo" the name, and "n_marcaviatura" the id of the brand the model belongs to.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.CarModel;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarModelTableXmlParser extends TableXmlParser {
	
	/**
	 * Reads a car model's entry
	 * 
	 */
	@Override
	protected Object readEntry (XmlPullParser parser) 
					throws XmlPullParserException, IOException {

		int id = 0;
		String name = "";
		// Brand reference; stays 0 when the tag is absent, and
		// "<n_marcaviatura>abc</n_marcaviatura>" also gives 0.
		int fk_brand = 0;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("n_modeloviatura")) {
				id = XmlParser.readIntegerTag(parser, tagName);
			}
			else if (tagName.equals("modelo")) {
				name = XmlParser.readBase64TextTag(parser, tagName);
			}
			else if (tagName.equals("n_marcaviatura")) {
				fk_brand = XmlParser.readIntegerTag(parser, tagName);
			}
			else {
				// Unknown children are skipped with their whole subtree, so nested tags cannot be
				// mistaken for fields.
				XmlParser.skip(parser);
			}
		}

		return new CarModel(id, name, fk_brand);
	}

}
