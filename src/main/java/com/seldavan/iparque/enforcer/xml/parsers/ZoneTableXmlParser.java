/*
 * Reads one zone entry element into a Zone for the table parser it extends. Children are matched
 * by name in any order, and unknown ones are skipped whole so the entry's end tag still ends the
 * loop.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Zone;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZoneTableXmlParser extends TableXmlParser {
    @Override
    protected Object readEntry(XmlPullParser inParser)
            throws XmlPullParserException, IOException {
        // id and idtipozona are read as integers and stay 0 when absent. nome goes through the
        // Base64 text reader, while sigla is read as plain text.
        int id = 0;
        String name = "";
        String code = "";
        int typeId = 0;

        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = inParser.getName();
            if (tag.equals("id")) {
                id = XmlParser.readIntegerTag(inParser, tag);
            } else if (tag.equals("nome")) {
                name = XmlParser.readBase64TextTag(inParser, tag);
            } else if (tag.equals("sigla")) {
                code = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("idtipozona")) {
                typeId = XmlParser.readIntegerTag(inParser, tag);
            } else {
                XmlParser.skip(inParser);
            }
        }

        return new Zone(id, name, code, typeId);
    }
}
