/*
 * Reads a license plate check reply and writes what it finds into the given Enforcement. parse
 * walks the whole document once: each "cartao" becomes a VehicleSituationCard with its data rows
 * and action buttons, a "veiculo" element fills vehicle attributes still unset by looking ids up
 * in local data sources opened with the Context, and three totals go straight to their setters.
 * The collected cards reach the Enforcement only after the document ends, so an exception part-way
 * leaves the card list unset while totals already read stay set.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import android.content.Context;

import com.seldavan.iparque.enforcer.activity.Enforcement;
import com.seldavan.iparque.enforcer.data.CarBrand;
import com.seldavan.iparque.enforcer.data.CarCategory;
import com.seldavan.iparque.enforcer.data.CarModel;
import com.seldavan.iparque.enforcer.data.CarType;
import com.seldavan.iparque.enforcer.data.CardData;
import com.seldavan.iparque.enforcer.data.Color;
import com.seldavan.iparque.enforcer.data.Country;
import com.seldavan.iparque.enforcer.data.ExtraData;
import com.seldavan.iparque.enforcer.data.VehicleSituationActionTypeFactory;
import com.seldavan.iparque.enforcer.data.VehicleSituationCard;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardActionButton;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardIconFactory;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardTypeFactory;
import com.seldavan.iparque.enforcer.datasources.CarsBrandsDataSource;
import com.seldavan.iparque.enforcer.datasources.CarsCategoriesDataSource;
import com.seldavan.iparque.enforcer.datasources.CarsModelsDataSource;
import com.seldavan.iparque.enforcer.datasources.CarsTypesDataSource;
import com.seldavan.iparque.enforcer.datasources.ColorsDataSource;
import com.seldavan.iparque.enforcer.datasources.CountriesDataSource;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckLicensePlateXmlParser {
	/**
	 * Used only to open the data sources that turn vehicle ids into objects.
	 */
	private Context context;
	
	/**
	 * Receives every value parse reads; the vehicle it returns is updated in place.
	 */
	private Enforcement enforcement;

	/**
	 * Constructor for an check license plate xml parser
	 * 
	 * @param context
	 * @param enforcement
	 */
	public CheckLicensePlateXmlParser (Context context, 
			Enforcement enforcement) {
		
		this.context = context;
		this.enforcement = enforcement;
	}
	
	/**
	 * Parses a check license plate xml file
	 * 
	 * @param reader
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void parse(StringReader reader) throws XmlPullParserException, IOException {
		
		ArrayList<VehicleSituationCard> cards = new ArrayList<VehicleSituationCard>();
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(reader);
		
		// The parser starts on START_DOCUMENT; each branch below leaves it on the END_TAG of the
		// element it handled, so the next() at the bottom moves past that element.
		int event = parser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				// Any "cartao" start tag becomes a new card, and cards keep document order.
				if (tagName.equals("cartao")) {
					cards.add(readVehicleSituationCard(parser));
				}
				else if (tagName.equals("veiculo")) {
					readVehicle(parser);
				}
				else if (tagName.equals("noticeAmount")) {
					// readDoubleTag gives 0 for empty or non-numeric text, so a malformed amount
					// is stored as 0 instead of failing the parse.
					double infractionAmount = XmlParser.readDoubleTag(
							parser, tagName);
					enforcement.setInfractionAmount(infractionAmount);
				}
				else if (tagName.equals("numberNotices")) {
					int numberInfractionsVehicle = XmlParser.readIntegerTag(
							parser, tagName);
					enforcement.setNumberInfractionsVehicle(
							numberInfractionsVehicle);
				}
				else if (tagName.equals("amountNotices")) {
					double amountInfractionsVehicle = XmlParser.readDoubleTag(
							parser, tagName);
					enforcement.setAmountInfractionsVehicle(
							amountInfractionsVehicle);
				}
			}
			event = parser.next();
		}
		
		// Set once after the loop; the list is empty when the reply has no cards.
		enforcement.setVehicleSituations(cards);
	}
	
	/**
	 * Reads a vehicle situation card
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private VehicleSituationCard readVehicleSituationCard(XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		VehicleSituationCard card = new VehicleSituationCard();
		
		// Called on the "cartao" START_TAG; that first event matches no branch and is stepped
		// past.
		int event = parser.getEventType();
		// getName is null on text events, but the name is only compared on START_TAG and END_TAG
		// events, where it is set.
		String tagToProcess = parser.getName();

		while (event != XmlPullParser.END_DOCUMENT) {
			// Stops on the first end tag named "cartao", leaving the parser there for parse's
			// next().
			if (event == XmlPullParser.END_TAG && tagToProcess.equals("cartao")) {
				break;
			}
			// Tags not listed are neither skipped nor rejected: the loop just steps into them, so
			// a listed tag inside an unknown wrapper is still read.
			if (event == XmlPullParser.START_TAG) {
				if (tagToProcess.equals("cor")) {
					card.setColor(XmlParser.readTextTag(parser, tagToProcess));
				}
				else if (tagToProcess.equals("titulo")) {
					card.setTitle(XmlParser.readTextTag(parser, tagToProcess));
				}
				else if (tagToProcess.equals("tipo")) {
					card.setType(VehicleSituationCardTypeFactory.getType(
							XmlParser.readTextTag(parser, tagToProcess)));
				}
				else if (tagToProcess.equals("icon")) {
					card.setIcon(VehicleSituationCardIconFactory.getIconDrawable(
							XmlParser.readTextTag(parser, tagToProcess)));
				}
				else if (tagToProcess.equals("mensagem")) {
					card.setMessage(XmlParser.readTextTag(parser, tagToProcess));
				}
				else if (tagToProcess.equals("dado")) {
					// readData and readAction consume their whole element, so their own "nome",
					// "valor" and "tipo" children never reach the card checks above.
					card.addData(readData(parser));
				}
				else if (tagToProcess.equals("acao")) {
					card.addButton(readAction(parser));
				}
			}
			event = parser.next();
			// Re-read after every step so the checks always see the current event's name.
			tagToProcess = parser.getName();
		}
		
		return card;
	}
	
	/**
	 * Reads a card data
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private CardData readData(XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		// Empty when the tag is missing; an unknown child is skipped with its subtree.
		String label = "";
		String value = "";
		
		// Ends on the "dado" end tag, which parse's card loop then steps past.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("nome")) {
				label = XmlParser.readTextTag(parser, tagName);
			}
			else if (tagName.equals("valor")) {
				value = XmlParser.readTextTag(parser, tagName);
			}
			else {
				XmlParser.skip(parser);
			}
		}
		
		return new CardData(label, value);
	}
	
	/**
	 * Reads a card action
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private VehicleSituationCardActionButton readAction(
			XmlPullParser parser) throws XmlPullParserException, IOException {
		
		VehicleSituationCardActionButton action = 
				new VehicleSituationCardActionButton();
		
		// Runs from the "acao" start tag to its end tag; a repeated field tag overwrites the
		// earlier value.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("tipo")) {
				action.setType(VehicleSituationActionTypeFactory
						.getSituationActionType(XmlParser.readTextTag(parser, tagName)));
			}
			else if (tagName.equals("nome")) {
				action.setName(XmlParser.readTextTag(parser, tagName));
			}
			else if (tagName.equals("situacao")) {
				action.setSituation(XmlParser.readTextTag(parser, tagName));
			}
			else if (tagName.equals("valor")) {
				// Unreadable amount text, such as "1,50", reads as 0 because Double.parseDouble
				// rejects the comma.
				action.setAmount(XmlParser.readDoubleTag(parser, tagName));
			}
			else if (tagName.equals("extra")) {
				// Each "extra" child adds one key/value pair; a missing "nome" gives the key "".
				ExtraData extraData = readExtraData(parser);
				action.putExtra(extraData.getKey(), extraData.getValue());
			}
			else {
				XmlParser.skip(parser);
			}
		}
		
		return action;
	}
	
	/**
	 * Reads extra data for an button action extra data
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private ExtraData readExtraData(XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		String key = "";
		String value = "";
		
		// Both fields default to empty strings when their tags are absent.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("nome")) {
				key = XmlParser.readTextTag(parser, tagName);
			}
			else if (tagName.equals("valor")) {
				value = XmlParser.readTextTag(parser, tagName);
			}
			else {
				XmlParser.skip(parser);
			}
		}
		
		return new ExtraData(key, value);
	}
	
	/**
	 * Reads a vehicle
	 * 
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void readVehicle(XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("marca")) {
				
				// Only set if not already set
				if (enforcement.getVehicle().getBrand() == null) {
					// Get data
					int id = XmlParser.readIntegerTag(parser, tagName);
					// A null result from the lookup leaves the brand unset; the same pattern holds
					// for model, color, country, category and type below.
					CarBrand brand = new CarsBrandsDataSource(context).getById(id);
					if (brand != null) {
						enforcement.getVehicle().setBrand(brand);
					}
				}
			}
			else if (tagName.equals("modelo")) {
				
				// Only set if not already set
				if (enforcement.getVehicle().getModel() == null) {
					// Get data
					int id = XmlParser.readIntegerTag(parser, tagName);
					CarModel model = new CarsModelsDataSource(context).getById(id);
					if (model != null) {
						enforcement.getVehicle().setModel(model);
					}
				}
			}
			else if (tagName.equals("cor")) {
				// Only set if not already set
				if (enforcement.getVehicle().getColor() == null) {
					int id = XmlParser.readIntegerTag(parser, tagName);
					Color color = new ColorsDataSource(context).getById(id);
					if (color != null) {
						enforcement.getVehicle().setColor(color);
					}
				}
			}
			else if (tagName.equals("pais")) {
				
				// Only set if not already set
				if (enforcement.getVehicle().getCountry() == null) {
					int id = XmlParser.readIntegerTag(parser, tagName);
					Country country = new CountriesDataSource(context).getById(id);
					if (country != null) {
						enforcement.getVehicle().setCountry(country);
					}
				}
			}
			else if (tagName.equals("categoria")) {

				// Only set if not already set
				if (enforcement.getVehicle().getCategory() == null) {
					int id = XmlParser.readIntegerTag(parser, tagName);
					CarCategory category = new CarsCategoriesDataSource(context).getById(id);
					if (category != null) {
						enforcement.getVehicle().setCategory(category);
					}
				}
			}
			else if (tagName.equals("tipo")) {

				// Only set if not already set
				if (enforcement.getVehicle().getType() == null) {
					int id = XmlParser.readIntegerTag(parser, tagName);
					CarType type = new CarsTypesDataSource(context).getById(id);
					if (type != null) {
						enforcement.getVehicle().setType(type);
					}
				}
			}
			else if (tagName.equals("isValidated")) {
				// Only 1 means validated; 0, any other number, or unreadable text (read as 0) give
				// false.
				int isValidated = XmlParser.readIntegerTag(parser, tagName);
				enforcement.getVehicle().setValidated(isValidated == 1 ? true : false);
			}
			else {
				// Unlisted vehicle children are skipped with their subtree.
				XmlParser.skip(parser);
			}
		}
	}
}
