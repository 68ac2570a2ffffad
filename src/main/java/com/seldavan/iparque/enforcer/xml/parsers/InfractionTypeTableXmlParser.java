/*
 * Reads one infraction-type entry into an InfractionType from its id child and its designacao
 * child, the latter read through readBase64TextTag. Other children are skipped, and a missing
 * child leaves id at 0 or designacao empty.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.InfractionType;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InfractionTypeTableXmlParser extends TableXmlParser {

	@Override
	protected Object readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		int id = 0;
		String designacao = "";

		// Stops at the entry's own end tag, since each handled or skipped child is consumed whole.
		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlTagName = parser.getName();

			if(xmlTagName.equals("id"))
				id = XmlParser.readIntegerTag(parser, xmlTagName);
			else if(xmlTagName.equals("designacao"))
				designacao = XmlParser.readBase64TextTag(parser, xmlTagName);		
			else
				XmlParser.skip(parser);
		}

		return new InfractionType(id, designacao);
	}

}
