/*
 * Builds one TicketLanguage per entry from "id", "codigo" and "idioma", reading both text children
 * with readBase64TextTag.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.TicketLanguage;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketLanguageTableXmlParser	extends TableXmlParser {
	@Override
	protected Object	readEntry(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int id = 0;
		String code = "";
		String language = "";

		// Other children are skipped, and a missing child leaves its default; for example, no
		// "codigo" gives an empty code.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("id")) {
				id = XmlParser.readIntegerTag(parser, name);
			} else if (name.equals("codigo")) {
				code = XmlParser.readBase64TextTag(parser, name);
			} else if (name.equals("idioma")) {
				language = XmlParser.readBase64TextTag(parser, name);
			} else {
				XmlParser.skip(parser);
			}
		}

		// The arguments follow the order id, code, language; code and language are both Strings,
		// so swapping them would still compile unnoticed.
		return new TicketLanguage(id, code, language);
	}
}
