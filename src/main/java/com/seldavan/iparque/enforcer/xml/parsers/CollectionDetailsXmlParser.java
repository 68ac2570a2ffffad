package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Collection;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a single collection ("recolha") from a response.
 */
public class CollectionDetailsXmlParser {
	
	/**
	 * Parses a collection details xml file
	 * 
	 * @param reader
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public Collection parse(Reader reader) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(reader);
		
		Collection collection = null;

		int event = parser.getEventType();
		// Every "recolha" is read, but only the last one is returned; the result is null if the
		// document has none.
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equals("recolha")) {
					collection = readEntry(parser);
				}
			}
			event = parser.next();
		}
		
		return collection;
	}
	
	/**
	 * Reads a collection's entry
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private Collection readEntry (XmlPullParser parser) throws XmlPullParserException, IOException {
		int id;
		int parkingMeterId;
		double value;
		int collectionNumber;
		Date collectionDate;
		int totalTickets;
		int totalTime;
		String notes;
		
		// Initialize with default values
		collectionDate = new Date();
		value = 0.0;
		totalTickets = 0;
		notes = "";
		parkingMeterId = 0;
		id = 0;
		totalTime = 0;
		collectionNumber = 0;
		
		// Runs from the "recolha" START_TAG to its END_TAG. A repeated field keeps its last value,
		// and a missing numeric field stays 0.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String textTagName = parser.getName();
			if (textTagName.equals("id")) {
				// Get id
				id = XmlParser.readIntegerTag(parser, textTagName);
			} else if (textTagName.equals("idParcometro")) {
				// Get parking meter id
				parkingMeterId = XmlParser.readIntegerTag(parser, textTagName);
			} else if (textTagName.equals("valor")) {
				// Get value
				value = XmlParser.readDoubleTag(parser, textTagName);
			} else if (textTagName.equals("coleta")) {
				// Get collection count number
				collectionNumber = XmlParser.readIntegerTag(parser, textTagName);
			} else if (textTagName.equals("data")) {
				// Get collection date
				collectionDate = XmlParser.readDateTag(parser, textTagName);
			} else if (textTagName.equals("totalBilhetes")) {
				// Get total tickets
				totalTickets = XmlParser.readIntegerTag(parser, textTagName);
			} else if (textTagName.equals("totalTempo")) {
				// Get total time
				totalTime = XmlParser.readIntegerTag(parser, textTagName);
			} else if (textTagName.equals("observacoes")) {
				// Get notes
				notes = XmlParser.readTextTag(parser, textTagName);
			} else {
				// Skip unrecognized element with all its children
				XmlParser.skip(parser);
			}
		}
		return new Collection(id, parkingMeterId, value, collectionNumber, collectionDate,
				totalTickets, totalTime, notes);
	}
}
