/*
 * Maps a table name to a new parser for that table's entries by exact, case-sensitive comparison
 * against seventeen fixed names; each call builds a fresh instance.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

public class TableXmlParserFactory {
	/**
	 * tableName must not be null, since equals is called on it. A name with different case or
	 * extra spaces, such as "Ruas" or " ruas", matches nothing.
	 */
	public static TableXmlParser	getTableXmlParser(String tableName) {
		// A new table needs its own branch here; otherwise its name falls through to null.
		if (tableName.equals("exploracoes")) {
			return new CityTableXmlParser();
		} else if (tableName.equals("zonas")) {
			return new ZoneTableXmlParser();
		} else if (tableName.equals("ruas")) {
			return new StreetTableXmlParser();
		} else if (tableName.equals("situa")) {
			return new InfractionTableXmlParser();
		} else if (tableName.equals("marcaviatura")) {
			return new CarBrandTableXmlParser();
		} else if (tableName.equals("modeloviatura")) {
			return new CarModelTableXmlParser();
		} else if (tableName.equals("corviatura")) {
			return new ColorTableXmlParser();
		} else if (tableName.equals("categoria_veiculo")) {
			return new CarCategoryTableXmlParser();
		} else if (tableName.equals("pais")) {
			return new CountryTableXmlParser();
		} else if (tableName.equals("tipo_situacao")) {
			return new InfractionTypeTableXmlParser();
		} else if (tableName.equals("testemunha")) {
			return new WitnessTableXmlParser();
		} else if (tableName.equals("pda_tipo_fim_sessao")) {
			return new LogoutReasonTableXmlParser();
		} else if (tableName.equals("local_arruamento")) {
			return new StreetLayoutLocationTableXmlParser();
		} else if (tableName.equals("tipo_veiculo")) {
			return new CarTypeTableXmlParser();
		} else if (tableName.equals("idioma_talao")) {
			return new TicketLanguageTableXmlParser();
		} else if (tableName.equals("parcometro")) {
			return new ParkingMeterTableXmlParser();
		} else if (tableName.equals("estado_parcometro")) {
			return new ParkingMeterStateTableXmlParser();
		}

		// Unknown names return null rather than throwing, so callers must check the result before
		// using it.
		return null;
	}
}
