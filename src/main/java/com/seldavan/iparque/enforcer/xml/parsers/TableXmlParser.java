package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the reply of loadTable: the date of the table on the server and its entries. Each table
 * has its own subclass, which reads one entry.
 *
 * The reply is one XML document (no namespaces) whose root element, of any name, holds:
 * <pre>
 * &lt;tabela&gt;
 *   &lt;data&gt;dd-MM-yy HH:mm:ss&lt;/data&gt;     the table date (DateFormatter.FORMAT_TABLE)
 *   &lt;registo&gt;...&lt;/registo&gt;              one element per entry, in the order they are stored
 *   &lt;registo&gt;...&lt;/registo&gt;
 * &lt;/tabela&gt;
 * </pre>
 * Every child of the root other than "data" is an entry, whatever its name ("registo" by
 * convention). Its children are the fields the table's subclass reads, text only; an unknown
 * field is skipped with its children. A reply without a readable date gets the moment it was
 * parsed as its date.
 */
public abstract class TableXmlParser {

	public TableXmlParserResult parse(Reader in) throws XmlPullParserException, IOException {
		Date date = null;
		List<Object> entries = new ArrayList<Object>();

		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in);
		parser.nextTag();

		// The parser is on the root; each pass reads one of its children through its end tag.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("data")) {
				date = XmlParser.readDateTableTag(parser, "data");
			} else {
				entries.add(readEntry(parser));
			}
		}

		return new TableXmlParserResult(date != null ? date : new Date(), entries);
	}

	/**
	 * Reads one entry, starting on its START_TAG and returning on its END_TAG.
	 *
	 * @return the data object the table's data source inserts.
	 */
	protected abstract Object readEntry(XmlPullParser parser)
			throws XmlPullParserException, IOException;
}
