/*
 * Builds one LogoutReason per table entry from its "id" and "descricao" children and skips any
 * other child.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.LogoutReason;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LogoutReasonTableXmlParser	extends TableXmlParser {
	@Override
	protected Object	readEntry(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int id = 0;
		String description = "";

		// Stops at the first END_TAG returned here. That tag is the entry's own closing tag only
		// because each child is consumed by a read helper or by skip.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("id")) {
				id = XmlParser.readIntegerTag(parser, name);
			} else if (name.equals("descricao")) {
				description = XmlParser.readBase64TextTag(parser, name);
			} else {
				XmlParser.skip(parser);
			}
		}

		return new LogoutReason(id, description);
	}
}
