/*
 * Pairs a Date with a list of parsed entries, both set once in the constructor; the getters return
 * those same references.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import java.util.Date;
import java.util.List;

public class TableXmlParserResult {
	public Date	getDate() {
		return date;
	}

	public List<Object>	getEntries() {
		return entries;
	}

	private Date date = null;
	private List<Object> entries = null;

	public TableXmlParserResult(Date date, List<Object> entries) {
		this.date = date;
		this.entries = entries;
	}
}
