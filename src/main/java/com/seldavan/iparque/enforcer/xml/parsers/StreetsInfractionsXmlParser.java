package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.StreetInfractions;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses a whole document into a list of StreetInfractions, one for each "streetInfractions"
 * element met while scanning events. parse walks the event stream, and readEntry consumes one such
 * element with its "street" and "numberInfractions" children. readStreetEntry turns the nested
 * "street" into a Street that holds only an id and a name.
 */
public class StreetsInfractionsXmlParser {
	public List<StreetInfractions>	parse(Reader xmlDocument)
			throws XmlPullParserException, IOException {
		List<StreetInfractions> streets = new ArrayList<StreetInfractions>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		parser.setInput(xmlDocument);

		int eventType = parser.getEventType();

		// readEntry leaves the parser on the element's closing tag, so the next() at the bottom
		// moves past it. A "streetInfractions" nested inside another is skipped by readEntry and
		// never added.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();

				if (name.equals("streetInfractions")) {
					streets.add(readEntry(parser));
				}
				break;
			}

			eventType = parser.next();
		}

		// An empty document, or one with no matching element, yields an empty list, never null.
		return streets;
	}

	private StreetInfractions	readEntry(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// street stays null if the entry has no "street" child, and that null is passed to the
		// builder.
		Street street = null;
		int numberInfractions = 0;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("street")) {
				street = readStreetEntry(parser);
			} else if (name.equals("numberInfractions")) {
				numberInfractions = XmlParser.readIntegerTag(parser, name);
			} else {
				XmlParser.skip(parser);
			}
		}

		StreetInfractions.StreetInfractionsBuilder builder = new StreetInfractions.StreetInfractionsBuilder();
		return builder.street(street).numberInfractions(numberInfractions)
				.createStreetInfractions();
	}

	private Street	readStreetEntry(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String name = "";
		int id = 0;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String attributeName = parser.getName();

			if (attributeName.equals("id")) {
				id = XmlParser.readIntegerTag(parser, attributeName);
			} else if (attributeName.equals("name")) {
				name = XmlParser.readTextTag(parser, attributeName);
			} else {
				XmlParser.skip(parser);
			}
		}

		// Only id and name come from the document; zone id, acronym, initial place and places are
		// fixed at 0, "", 0 and 0.
		return new Street(id, name, 0, "", 0, 0);
	}
}
