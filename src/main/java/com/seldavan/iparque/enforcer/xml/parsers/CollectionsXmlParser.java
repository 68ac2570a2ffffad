/*
 * Reads every "recolha" element of a collections document into a Collection, in document order,
 * and returns them as a list. parse scans all events and hands each matching start tag to
 * readEntry, which reads the known child fields up to the element's closing tag and skips any
 * other child with its subtree. A document with no "recolha" element gives an empty list.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Collection;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CollectionsXmlParser {

	/**
	 * Parses a collections xml file
	 * 
	 * @param reader
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public List<Collection> parse(Reader reader) throws XmlPullParserException, IOException {
		List<Collection> collections = new ArrayList<Collection>();
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(reader);
		
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equals("recolha")) {
					// readEntry leaves the parser on the entry's END_TAG, so the next() below
					// resumes after the entry and its fields are not seen again.
					collections.add(readEntry(parser));
				}
			}
			event = parser.next();
		}
		
		return collections;
	}
	
	/**
	 * Reads a collection's entry
	 * 
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private Collection readEntry(XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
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
		// Defaults used for missing tags; the date above defaults to the current time.
		value = 0.0;
		totalTickets = 0;
		notes = "";
		parkingMeterId = 0;
		id = 0;
		totalTime = 0;
		collectionNumber = 0;
		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			
			// Get id
			if (tagName.equals("id")) {
				id = XmlParser.readIntegerTag(parser, tagName);
			}
			// Get parking meter id
			else if (tagName.equals("idParcometro")) {
				parkingMeterId = XmlParser.readIntegerTag(parser, tagName);
			}
			// Get value
			else if (tagName.equals("valor")) {
				// Empty or non-numeric text reads as 0; "<valor>1,50</valor>" gives 0.0 because
				// Double.parseDouble rejects the comma.
				value = XmlParser.readDoubleTag(parser, tagName);
			}
			// Get collection count number
			else if (tagName.equals("coleta")) {
				collectionNumber = XmlParser.readIntegerTag(parser, tagName);
			}
			// Get collection date
			else if (tagName.equals("data")) {
				// A missing "data" tag keeps the current time, but a present tag whose text does
				// not parse sets the date to null, since readDateTag returns null on a
				// ParseException.
				collectionDate = XmlParser.readDateTag(parser, tagName);
			}
			// Get total tickets
			else if (tagName.equals("totalBilhetes")) {
				totalTickets = XmlParser.readIntegerTag(parser, tagName);
			}
			// Get total time
			else if (tagName.equals("totalTempo")) {
				totalTime = XmlParser.readIntegerTag(parser, tagName);
			}
			// Get notes
			else if (tagName.equals("observacoes")) {
				notes = XmlParser.readTextTag(parser, tagName);
			}
			else {
				// Skipping the whole child keeps its nested tags from being read as fields.
				XmlParser.skip(parser);
			}
		}
		
		// A field that appears twice keeps its last value.
		return new Collection(id, parkingMeterId, value, collectionNumber, 
				collectionDate, totalTickets, totalTime, notes);
	}
}
