/*
 * Reads one witness entry element into a Witness for the table parser it extends. id is read as
 * text and nome through the Base64 text reader; both default to empty strings, and any other child
 * is skipped.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Witness;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WitnessTableXmlParser extends TableXmlParser {
    @Override
    protected Object readEntry(XmlPullParser inParser) throws
            XmlPullParserException, IOException {
        String id = "";
        String name = "";

        // Stops on the entry's own end tag, so the parser must be on the entry's start tag when
        // readEntry is called.
        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = inParser.getName();
            if (tag.equals("id")) {
                id = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("nome")) {
                name = XmlParser.readBase64TextTag(inParser, tag);
            } else {
                XmlParser.skip(inParser);
            }
        }

        return new Witness(id, name);
    }
}
