/*
 * Turns one infraction entry of a table document into an Infraction built through its builder.
 * readEntry walks the entry's child elements and stores each known tag in one local field. It
 * hands the nested fiscais and zonas blocks to readSupervisors and readZones, which collect their
 * repeated children into lists. Unknown tags are skipped whole, and any field whose tag never
 * appears keeps its default of 0, an empty string or an empty list.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InfractionTableXmlParser extends TableXmlParser {

	/**
	 * Expects the parser to sit on the entry's start tag and returns once it reaches that entry's
	 * matching end tag. Every value starts at a neutral default, so a sparse entry still yields a
	 * complete Infraction. For example, an entry holding only letra and descricao gives 0 for
	 * every flag and count and empty zone and supervisor lists.
	 */
	@Override
	protected Object readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Integer> zonesThatCanBeIssued = new ArrayList<Integer>();
		List<String> supervisorsThatCanIssue = new ArrayList<String>();
		String id = "";
		String name = "";
		String severityCode = "";
		int numberPictures = 0;
		int requestNumberPictures = 0;	
		int infractionTypeId = 0;
		int order = 0;
		int isInfraction = 0;
		int requestNumberSpots = 0;
		int requestTicketId = 0;
		int requestLicensePlate = 0;
		int requestObservations = 0;
		int allowInternalObservations = 0;
		int incrementsSpot = 0;
		int requestPictures = 0;
		int requestTicketAmount = 0;
		int requestCarCategory = 0;
		int requestCarType = 0;
		int requestTicketNumber = 0;
		int canIssueAgain = 0;
		int requestTicket = 0;
		int numberPrintCopies = 0;
		int requestStreetLayoutLocation = 0;
		int noticeTicketPhotosNumber = 0;
		int shouldBlockVehicle = 0;
		int shouldRemoveVehicle = 0;

		// The first END_TAG reached here is the entry's own only because each branch below
		// consumes its child element through that child's end tag. A new branch that reads less
		// would end the entry early and leave later fields at their defaults.
		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() == XmlPullParser.START_TAG) {
				String xmlTagName = parser.getName();
				
				// Tag names are matched exactly and case-sensitively, and lowercase names sit
				// beside camel-case ones such as shouldBlockVehicle and severityCode. When a tag
				// repeats, the later value overwrites the earlier one. A later fiscais or zonas
				// block replaces the whole list rather than adding to it. Only descricao goes
				// through readBase64TextTag.
				if(xmlTagName.equals("letra"))
					id = XmlParser.readTextTag(parser, xmlTagName);
				else if(xmlTagName.equals("descricao"))
					name = XmlParser.readBase64TextTag(parser, xmlTagName);
				else if(xmlTagName.equals("bemissaoaviso"))
					isInfraction = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bobservacoes"))
					requestObservations = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("binternalobservations"))
					allowInternalObservations = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bnumlugares"))
					requestNumberSpots = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bidtalao"))
					requestTicketId = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bmatricula"))
					requestLicensePlate = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bavisoreduzido"))
					requestTicketAmount = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("idtiposituacao"))
					infractionTypeId = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bincrementalugar"))
					incrementsSpot = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("ordenacao"))
					order = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("blocalarruamento"))
					requestStreetLayoutLocation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bcategoriaveiculo"))
					requestCarCategory = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("btipoveiculo"))
					requestCarType = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bfotos"))
					requestPictures = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bnumerofotos"))
					requestNumberPictures = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("numerofotos"))
					numberPictures = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bnumeroticket"))
					requestTicketNumber = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("bemitiravisosempre"))
					canIssueAgain = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("bticket"))
					requestTicket = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("numerocopiastalao"))
					numberPrintCopies = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("fiscais"))
					supervisorsThatCanIssue = readSupervisors(parser);	
				else if(xmlTagName.equals("zonas"))
					zonesThatCanBeIssued = readZones(parser);	
				else if(xmlTagName.equals("bnumerofotostalao"))
					noticeTicketPhotosNumber = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("shouldBlockVehicle"))
					shouldBlockVehicle = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("shouldRemoveVehicle"))
					shouldRemoveVehicle = XmlParser.readIntegerTag(parser, xmlTagName);	
				else if(xmlTagName.equals("severityCode"))
					severityCode = XmlParser.readTextTag(parser, xmlTagName);	
				else
					XmlParser.skip(parser);
			}
		}

		// Every parsed local is chained into the builder here, so a field added to the loop above
		// must also be passed here or its value is dropped.
		return new Infraction.InfractionBuilder()
				.id(id)
				.infractionTypeId(infractionTypeId)
				.name(name)
				.order(order)
				.isInfraction(isInfraction)
				.requestNumberSpots(requestNumberSpots)
				.requestTicketId(requestTicketId)
				.requestLicensePlate(requestLicensePlate)
				.requestObservations(requestObservations)
				.allowInternalObservations(allowInternalObservations)
				.incrementsSpot(incrementsSpot)
				.requestPictures(requestPictures)
				.requestNumberPictures(requestNumberPictures)
				.numberPictures(numberPictures)
				.requestStreetLayoutLocation(requestStreetLayoutLocation)
				.requestTicketAmount(requestTicketAmount)
				.requestCarCategory(requestCarCategory)
				.requestCarType(requestCarType)
				.requestTicketNumber(requestTicketNumber)
				.canIssueAgain(canIssueAgain)
				.requestTicket(requestTicket)
				.numberPrintCopies(numberPrintCopies)
				.zonesThatCanBeIssued(zonesThatCanBeIssued)
				.supervisorsThatCanIssue(supervisorsThatCanIssue)
				.noticeTicketPhotosNumber(noticeTicketPhotosNumber)
				.shouldBlockVehicle(shouldBlockVehicle)
				.shouldRemoveVehicle(shouldRemoveVehicle)
				.severityCode(severityCode)
				.createInfraction();
	}

	/**
	 * Called with the parser on a fiscais start tag and returns at the fiscais end tag. Collects
	 * the text of each fiscal child in document order, keeping duplicates, and skips any other
	 * child. An empty block gives an empty list.
	 */
	private List<String> readSupervisors(XmlPullParser parser) throws IOException, XmlPullParserException {
		List<String> supervisors = new ArrayList<String>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlTagName = parser.getName();

			if(xmlTagName.equals("fiscal"))
				supervisors.add(XmlParser.readTextTag(parser, xmlTagName));
			else
				XmlParser.skip(parser);
		}

		return supervisors;
	}

	/**
	 * Same walk as readSupervisors over a zonas block, but each zona child is read as an integer,
	 * so <zona>3</zona><zona>7</zona> yields [3, 7].
	 */
	private List<Integer> readZones(XmlPullParser parser) throws IOException, XmlPullParserException {
		List<Integer> zones = new ArrayList<Integer>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlTagName = parser.getName();

			if(xmlTagName.equals("zona"))
				zones.add(XmlParser.readIntegerTag(parser, xmlTagName));
			else
				XmlParser.skip(parser);
		}

		return zones;
	}

}
