/*
 * Reads a list of issued records from an XML document. parse scans every event and calls readEntry
 * for each registo start tag at any depth. readEntry consumes that element's children and builds
 * one IssuedRecord. Records come back in document order, and a document with no registo gives an
 * empty list.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.IssuedRecord;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IssuedRecordsXmlParser {

	public List<IssuedRecord> parse(Reader stream) throws XmlPullParserException, IOException {
		List<IssuedRecord> issuedRecords = new ArrayList<IssuedRecord>();

		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(stream);

		for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if(eventType == XmlPullParser.START_TAG && parser.getName().equals("registo"))
				issuedRecords.add(readEntry(parser));					
		}

		return issuedRecords;
	}

	private IssuedRecord readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Holds the moment of parsing when the record has no data child. The other fields fall
		// back to empty text, 0.0 or 0.
		Date date = new Date();
		String numero = "";
		String matricula = "";
		String rua = "";
		String infracao = "";
		double valor = 0.0;
		int id = 0;

		// Loops until the registo end tag. Each handled child and each skipped one is consumed
		// whole, so nested elements do not end the record early.
		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlTagName = parser.getName();

			if(xmlTagName.equals("id"))
				id = XmlParser.readIntegerTag(parser, xmlTagName);
			else if(xmlTagName.equals("numero"))
				numero = XmlParser.readTextTag(parser, xmlTagName);		
			else if(xmlTagName.equals("matricula"))
				matricula = XmlParser.readTextTag(parser, xmlTagName);	
			else if(xmlTagName.equals("data"))
				date = XmlParser.readDateTag(parser, xmlTagName);	
			else if(xmlTagName.equals("valor"))
				valor = XmlParser.readDoubleTag(parser, xmlTagName);	
			else if(xmlTagName.equals("rua"))
				rua = XmlParser.readTextTag(parser, xmlTagName);	
			else if(xmlTagName.equals("infracao"))
				infracao = XmlParser.readTextTag(parser, xmlTagName);				
			else
				XmlParser.skip(parser);
		}

		return new IssuedRecord(id, numero, matricula, valor, rua, infracao, date);
	}

}
