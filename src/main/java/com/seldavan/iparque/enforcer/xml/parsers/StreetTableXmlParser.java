package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds one Street per table entry from six children. "rua" is read with readBase64TextTag,
 * "sigla" with readTextTag, and the four numbers with readIntegerTag; other children are skipped.
 */
public class StreetTableXmlParser extends TableXmlParser {
	@Override
	protected Object	readEntry(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String name = "";
		String acronym = "";
		int id = 0;
		int zoneId = 0;
		int initialPlace = 0;
		int places = 0;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			// attributeName holds the tag name, while name is the street name being built, so the
			// two must not be swapped.
			String attributeName = parser.getName();

			if (attributeName.equals("id")) {
				id = XmlParser.readIntegerTag(parser, attributeName);
			} else if (attributeName.equals("rua")) {
				name = XmlParser.readBase64TextTag(parser, attributeName);
			} else if (attributeName.equals("zona")) {
				zoneId = XmlParser.readIntegerTag(parser, attributeName);
			} else if (attributeName.equals("sigla")) {
				acronym = XmlParser.readTextTag(parser, attributeName);
			} else if (attributeName.equals("lugarinicial")) {
				initialPlace = XmlParser.readIntegerTag(parser, attributeName);
			} else if (attributeName.equals("lugares")) {
				places = XmlParser.readIntegerTag(parser, attributeName);
			} else {
				XmlParser.skip(parser);
			}
		}

		// The constructor order is id, name, zoneId, acronym, initialPlace, places, which differs
		// from the order in which children are tested; missing children keep their 0 or ""
		// default.
		return new Street(id, name, zoneId, acronym, initialPlace, places);
	}
}
