/*
 * Parses the login response into a LoginXmlParserResult holding session settings, routes and
 * per-table server synchronization dates. parse makes a single pass over the whole document and
 * stores each recognized tag in a default-initialized local or list. It builds the result only
 * after END_DOCUMENT. Route and picture-resolution elements are nested, so parse hands them to
 * readEntry and readPictureResolution, which each consume their element and leave the parser for
 * parse to advance. Date tags become TableSynchronizationDate entries keyed by fixed local table
 * names.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.TableSynchronizationDate;
import com.seldavan.iparque.enforcer.data.PictureResolution;
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no fields and creates a new pull parser on each parse call, so nothing carries over from
 * one call to the next.
 */
public class LoginXmlParser {

	/**
	 * Malformed XML surfaces as an XmlPullParserException from the pull parser. No partial result
	 * is returned, because the result is only assembled after the loop finishes.
	 */
	public LoginXmlParserResult parse(Reader stream) throws XmlPullParserException, IOException {
		// Gets one entry per date tag seen, in document order. A repeated tag adds a second entry
		// for the same table rather than replacing the first.
		List<TableSynchronizationDate> tablesServerSynchronizationDate = new ArrayList<TableSynchronizationDate>();
		// Gets one Route per rota element, in document order.
		List<Route> routes = new ArrayList<Route>();

		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(stream);
		// Read before the loop so that the first event examined is the start of the document; the
		// loop itself advances only at its end.
		int eventType = parser.getEventType();

		// Every integer setting stays 0 if its tag never appears. Values are stored unchanged with
		// no range check, so a flag tag holding 2 is kept as 2.
		int defaultCountry = 0;
		int defaultCarCategory = 0;
		int witness = 0;
		int witnessRequired = 0;
		int logoutReason = 0;
		int vehicleStatistics = 0;
		int defaultCarType = 0;
		int collection = 0;
		int editCollection = 0;
		int deleteCollection = 0;
		int parkingMeterState = 0;
		int collectionTotalTicketsRequired = 0;
		int collectionTotalTimeRequired= 0;
		int collectionObservationsRequired = 0;
		int searchByWarningNumberRequired = 0;
		int searchByWarningDateActive = 0;
		int picturesCompressionActive = 0;
		int picturesCompressionQuality = 0;
		int showSupervisorIssuedInfractionOnIssuedRecords = 0;
		int fiscalization = 0;
		int issuedRecords = 0;
		int streetsInfractions = 0;
		int logMemoryInformation = 0;
		int logNetworkInformation = 0;
		int logNetworkRequestInformation = 0;
		int occurrences = 0;
		int logOccupationsGeographicLocation = 0;
		int logNoticesGeographicLocation = 0;
		int logActionsGeographicLocation = 0;
		int logSupervisorGeographicLocation = 0;
		int supervisorId = 0;
		int supervisorRoleId = 0;
		int alprIntegrationActive = 0;
		
		// Text settings stay empty when their tag is absent.
		String defaultTicketLanguage = "";
		String authenticationToken = "";

		// Stays null unless a resolucaoCompressaoImagem element is present, so users of the result
		// must handle a missing resolution.
		PictureResolution picturesCompressionResolution = null; 

		// Unknown elements are neither skipped nor rejected. The loop steps into them, so a
		// recognized tag nested inside an unrecognized wrapper is still read at any depth. A
		// recognized scalar tag that repeats keeps its last value.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				String xmlTagName = parser.getName();

				// Each h-prefixed tag is paired with a fixed local table name and its date; for
				// example, hRuas becomes an entry for ruas and hCores one for corviatura.
				// hTiposSituacoes and hTiposSituacao differ only in their ending and map to
				// different tables, situa and tipo_situacao, so the exact spelling matters. rota
				// and resolucaoCompressaoImagem go to readers that consume the whole element.
				// Their id, descricao, rua, largura and altura children therefore never reach this
				// chain, and an id found anywhere else is ignored.
				if(xmlTagName.equals("hExploracoes"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("exploracoes", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hZonas"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("zonas", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hRuas"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("ruas", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hTiposSituacoes"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("situa", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hMarcas"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("marcaviatura", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hModelos"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("modeloviatura", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hCores"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("corviatura", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hCategorias"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("categoria_veiculo", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hPaises"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("pais", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hTiposSituacao"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("tipo_situacao", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hTiposFimSessao"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("pda_tipo_fim_sessao", XmlParser.readDateTag(parser, xmlTagName)));
				else if(xmlTagName.equals("hTestemunhas"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("testemunha", XmlParser.readDateTag(parser, xmlTagName)));	
				else if(xmlTagName.equals("hLocaisArruamento"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("local_arruamento", XmlParser.readDateTag(parser, xmlTagName)));	
				else if(xmlTagName.equals("hTipos"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("tipo_veiculo", XmlParser.readDateTag(parser, xmlTagName)));	
				else if(xmlTagName.equals("hIdiomasTalao"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("idioma_talao", XmlParser.readDateTag(parser, xmlTagName)));	
				else if(xmlTagName.equals("paisPredefinido"))
					defaultCountry = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("categoriaPredefinida"))
					defaultCarCategory = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("tipoPredefinido"))
					defaultCarType = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("idiomaTalaoPredefinido"))
					defaultTicketLanguage = XmlParser.readTextTag(parser, xmlTagName);
				else if(xmlTagName.equals("bTestemunha"))
					witness = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bTestemunhaOpcional"))
					witnessRequired = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bMotivoFimSessao"))
					logoutReason = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bVisualizarEstatisticaVeiculo"))
					vehicleStatistics = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("rota"))
					routes.add(readEntry(parser));
				else if(xmlTagName.equals("bRecolha"))
					collection = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bEditarRecolha"))
					editCollection = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bEliminarRecolha"))
					deleteCollection = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("hParcometros"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("parcometro", XmlParser.readDateTag(parser, xmlTagName)));	
				else if(xmlTagName.equals("bEstadoParcometro"))
					parkingMeterState = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("hEstadosParcometro"))
					tablesServerSynchronizationDate.add(new TableSynchronizationDate("estado_parcometro", XmlParser.readDateTag(parser, xmlTagName)));	
				else if(xmlTagName.equals("bRecolhasTotalBilhetes"))
					collectionTotalTicketsRequired = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bRecolhasTotalTempo"))
					collectionTotalTimeRequired = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bRecolhasObservacoes"))
					collectionObservationsRequired = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bPesquisarDataInfracao"))
					searchByWarningDateActive = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bComprimirImagem"))
					picturesCompressionActive = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("resolucaoCompressaoImagem")) 
					picturesCompressionResolution = readPictureResolution(parser);
				else if(xmlTagName.equals("qualidadeCompressaoImagem"))
					picturesCompressionQuality = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bPesquisarNumeroInfracaoObrigatorio"))
					searchByWarningNumberRequired = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bVisualizarFiscalRegistosEmitidos"))
					showSupervisorIssuedInfractionOnIssuedRecords = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bFiscalizacao"))
					fiscalization = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bRegistosEmitidos"))
					issuedRecords = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bInfracoesRuas"))
					streetsInfractions = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bRegistarEstadoMemoriaDispositivosFiscalizacao"))
					logMemoryInformation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bRegistarEstadoRedeDispositivosFiscalizacao"))
					logNetworkInformation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bRegistarPedidosRedeDispositivosFiscalizacao"))
					logNetworkRequestInformation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("bOcorrencias"))
					occurrences = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("logOccupationsGeographicLocation"))
					logOccupationsGeographicLocation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("logNoticesGeographicLocation"))
					logNoticesGeographicLocation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("logActionsGeographicLocation"))
					logActionsGeographicLocation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("logSupervisorGeographicLocation"))
					logSupervisorGeographicLocation = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("supervisorId"))
					supervisorId = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("supervisorRoleId"))
					supervisorRoleId = XmlParser.readIntegerTag(parser, xmlTagName);
				else if(xmlTagName.equals("authenticationToken"))
					authenticationToken = XmlParser.readTextTag(parser, xmlTagName);
				else if(xmlTagName.equals("isAlprIntegrationActive"))
					alprIntegrationActive = XmlParser.readIntegerTag(parser, xmlTagName);
				
			}

			// Runs once per iteration whether or not a tag was handled. After a handled tag, this
			// moves past the point where the reader stopped.
			eventType = parser.next();
		}

		// The result is filled one setter at a time, so a setting parsed above but not set here
		// would be lost. At present every local gathered in the loop has its setter call below.
		LoginXmlParserResult result = new LoginXmlParserResult();
		result.setTablesServerSynchronizationDate(tablesServerSynchronizationDate);
		result.setDefaultCountry(defaultCountry);
		result.setDefaultCarCategory(defaultCarCategory);
		result.setRoutes(routes);
		result.setWitness(witness);
		result.setWitnessRequired(witnessRequired);
		result.setLogoutReason(logoutReason);
		result.setVehicleStatistics(vehicleStatistics);
		result.setDefaultCarType(defaultCarType);
		result.setDefaultTicketLanguage(defaultTicketLanguage);
		result.setCollection(collection);
		result.setEditCollection(editCollection);
		result.setDeleteCollection(deleteCollection);
		result.setParkingMeterState(parkingMeterState);
		result.setCollectionTotalTicketsRequired(collectionTotalTicketsRequired);
		result.setCollectionTotalTimeRequired(collectionTotalTimeRequired);
		result.setCollectionObservationsRequired(collectionObservationsRequired);
		result.setSearchByWarningNumberRequired(searchByWarningNumberRequired);
		result.setSearchByWarningDateActive(searchByWarningDateActive);
		result.setPicturesCompressionActive(picturesCompressionActive);
		result.setPicturesCompressionResolution(picturesCompressionResolution);
		result.setPicturesCompressionQuality(picturesCompressionQuality);
		result.setShowSupervisorIssuedInfractionOnIssuedRecords(showSupervisorIssuedInfractionOnIssuedRecords);
		result.setFiscalization(fiscalization);
		result.setIssuedRecords(issuedRecords);
		result.setStreetsInfractions(streetsInfractions);
		result.setLogMemoryInformation(logMemoryInformation);
		result.setLogNetworkInformation(logNetworkInformation);
		result.setLogNetworkRequestInformation(logNetworkRequestInformation);
		result.setOccurrences(occurrences);
		result.setLogOccupationsGeographicLocation(logOccupationsGeographicLocation);
		result.setLogNoticesGeographicLocation(logNoticesGeographicLocation);
		result.setLogActionsGeographicLocation(logActionsGeographicLocation);
		result.setLogSupervisorGeographicLocation(logSupervisorGeographicLocation);
		result.setSupervisorId(supervisorId);
		result.setSupervisorRoleId(supervisorRoleId);
		result.setAuthenticationToken(authenticationToken);
		result.setAlprIntegrationActive(alprIntegrationActive);
		
		return result;
	}

	/**
	 * Called with the parser on a rota start tag and reads children until the rota end tag,
	 * skipping unknown ones. Each rua adds one street id, in order and keeping duplicates, so
	 * <rua>4</rua><rua>9</rua> gives [4, 9]. A route with no rua gets an empty list. descricao is
	 * read as plain text, unlike the Base64 reader used in the table parsers.
	 */
	private Route readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Integer> streetIds = new ArrayList<Integer>();
		int id = 0;
		String description = "";

		// The first END_TAG not consumed by a child reader or skip is the rota's own, which ends
		// the route.
		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlTagName = parser.getName();

			if(xmlTagName.equals("id"))
				id = XmlParser.readIntegerTag(parser, xmlTagName);
			else if(xmlTagName.equals("descricao"))
				description = XmlParser.readTextTag(parser, xmlTagName);		
			else if(xmlTagName.equals("rua"))
				streetIds.add(XmlParser.readIntegerTag(parser, xmlTagName));	
			else
				XmlParser.skip(parser);
		}

		return new Route(id, description, streetIds);
	}

	/**
	 * Called with the parser on a resolucaoCompressaoImagem start tag and returns at that
	 * element's end tag. Reads largura as the width and altura as the height, both as floats. A
	 * missing child leaves that side at 0, so an element holding only largura 800 gives 800 by 0.
	 */
	private PictureResolution readPictureResolution(XmlPullParser parser) throws XmlPullParserException, IOException {
		float width = 0;
		float height = 0;

		// Other children are skipped whole, so their end tags cannot stop this loop early.
		while (parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlTagName = parser.getName();

			if(xmlTagName.equals("largura"))
				width = XmlParser.readFloatTag(parser, xmlTagName);
			else if(xmlTagName.equals("altura"))
				height = XmlParser.readFloatTag(parser, xmlTagName);
			else
				XmlParser.skip(parser);
		}

		return new PictureResolution(width, height);
	}
	
}
