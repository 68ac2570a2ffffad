/*
 * Extracts from a response document the four integer ids that follow issuing an infraction and
 * returns them in an IssueInfractionParserResult. It walks every event up to the end of the
 * document, and any id whose tag never appears stays 0.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IssueInfractionXmlParser {

	public IssueInfractionParserResult parse(StringReader stream) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(stream);

		int parentTicketId = 0;
		int abandonedVehicleId = 0;
		int blockedVehicleId = 0;
		int vehicleRemovalId = 0;

		// Unknown elements are neither skipped nor rejected, so a matching tag is read at any
		// depth. A repeated tag, such as an id nested elsewhere in the response, overwrites the
		// earlier value.
		for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if(eventType == XmlPullParser.START_TAG) {
				String xmlTagName = parser.getName();

				if(xmlTagName.equals("id"))
					parentTicketId= XmlParser.readIntegerTag(parser, xmlTagName);

				if(xmlTagName.equals("abandonedVehicleId"))
					abandonedVehicleId = XmlParser.readIntegerTag(parser, xmlTagName);

				if(xmlTagName.equals("blockedVehicleId"))
					blockedVehicleId = XmlParser.readIntegerTag(parser, xmlTagName);			

				if(xmlTagName.equals("vehicleRemovalId"))
					vehicleRemovalId = XmlParser.readIntegerTag(parser, xmlTagName);
			}
		}

		return new IssueInfractionParserResult(parentTicketId, abandonedVehicleId, blockedVehicleId, vehicleRemovalId);
	}
	
}
