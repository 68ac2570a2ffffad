/*
 * Reads one entry into a ParkingMeter built from the children "id", "nummaquina" and "idrua",
 * skipping anything else.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.ParkingMeter;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParkingMeterTableXmlParser extends TableXmlParser {

    @Override
    protected Object	readEntry(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        int idMeter = 0;
        String number = "";
        int idStreet = 0;

        // Reads children until the entry's closing tag; text and other non-start events between
        // children are passed over by the continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("id")) {
                idMeter = XmlParser.readIntegerTag(parser, name);
            } else if (name.equals("nummaquina")) {
                number = XmlParser.readTextTag(parser, name);
            } else if (name.equals("idrua")) {
                idStreet = XmlParser.readIntegerTag(parser, name);
            } else {
                XmlParser.skip(parser);
            }
        }

        return new ParkingMeter(idMeter, number, idStreet);
    }

}
