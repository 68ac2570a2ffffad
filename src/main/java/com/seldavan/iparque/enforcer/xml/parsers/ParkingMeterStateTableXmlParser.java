/*
 * Turns one table entry into a ParkingMeterState from its "id" and "descricao" children; other
 * children are skipped.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.ParkingMeterState;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParkingMeterStateTableXmlParser extends TableXmlParser {

    @Override
    protected Object	readEntry(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // These defaults stand when a child is missing, so an entry without "id" yields id 0 and
        // one without "descricao" an empty description.
        int id = 0;
        String description = "";

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            // If a child appears twice, the later value overwrites the earlier one.
            if (name.equals("id")) {
                id = XmlParser.readIntegerTag(parser, name);
            } else if (name.equals("descricao")) {
                description = XmlParser.readBase64TextTag(parser, name);
            } else {
                XmlParser.skip(parser);
            }
        }

        return new ParkingMeterState(id, description);
    }

}
