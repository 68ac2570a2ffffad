package com.seldavan.iparque.enforcer.xml;

import android.util.Base64;

import com.seldavan.iparque.enforcer.DateFormatter;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers that each read one simple element. Each expects the parser on the element's
 * START_TAG and leaves it on the matching END_TAG, so the caller's next() moves past the element.
 */
public final class XmlParser {

	/**
	 * Reads an xml file node of integer type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static int readIntegerTag(XmlPullParser parser, String tagToProcess)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		try {
			// Empty or non-numeric text, or a value outside int range such as "2147483648", yields
			// 0 instead of an exception.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Reads an xml file node of text type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readTextTag(XmlPullParser parser, String tagToProcess)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		return text;
	}

	/**
	 * Reads an xml file node of base64 text type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readBase64TextTag(XmlPullParser parser,
			String tagToProcess) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		// Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes are
		// read as UTF-8, so "T2xh" becomes "Ola".
		byte[] byteArray = Base64.decode(text, android.util.Base64.DEFAULT);
		text = new String(byteArray, "UTF-8");

		return text;
	}

	/**
	 * Reads an xml file node of date type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static Date readDateTag(XmlPullParser parser, String tagToProcess)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		try {
			// Empty or unparseable text returns null, so a caller's default date can be replaced
			// by null.
			return DateFormatter.FORMAT.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Reads an xml file node of date type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static Date readDateTableTag(XmlPullParser parser,
			String tagToProcess) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		try {
			// Same rules as readDateTag, but parses with DateFormatter.FORMAT_TABLE.
			return DateFormatter.FORMAT_TABLE.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Reads an xml file node of boolean type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static boolean readBooleanTag(XmlPullParser parser,
			String tagToProcess) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		// Only "true", in any letter case, gives true; empty or any other text gives false.
		return Boolean.parseBoolean(text);
	}

	/**
	 * Reads an xml file node of double type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static double readDoubleTag(XmlPullParser parser, String tagToProcess)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		try {
			// Empty or unparseable text yields 0.
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Reads the text on the file
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// For an empty element next() returns END_TAG, so "" is returned with the parser already
		// on END_TAG. A child element leaves the parser on its START_TAG, and the caller's END_TAG
		// require then throws.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			// Moves to the closing tag, skipping whitespace; throws if anything else comes first.
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Reads an xml file node of float type
	 * 
	 * @param parser
	 * @param tagToProcess
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static float readFloatTag(XmlPullParser parser, String tagToProcess)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tagToProcess);

		String text = readText(parser);

		parser.require(XmlPullParser.END_TAG, null, tagToProcess);

		try {
			// Empty or unparseable text yields 0.0.
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	/**
	 * Skips the current element, including any nested elements. Expects the parser on the
	 * element's START_TAG and leaves it on the matching END_TAG.
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static void skip(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int depth = 1;
		while (depth != 0) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.START_TAG) {
				depth++;
			}
		}
	}
}
