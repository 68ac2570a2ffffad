/*
 * Picks a data source for a category key, one concrete DataSource subclass per key, each built
 * with the given Context.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.Context;

// Data source factory
public final class DataSourceFactory {

    /**
     * Keys are compared with equals, so matching is exact and case-sensitive. A key with no match
     * returns null, and a null category throws NullPointerException on the first equals. Each call
     * builds a new instance, for example "pais" gives a new CountriesDataSource while "Pais" gives
     * null.
     */
    public static DataSource getDataSource(Context context, String category) {
        if (category.equals("exploracoes"))
            return new CitiesDataSource(context);

        if (category.equals("zonas"))
            return new ZonesDataSource(context);

        if (category.equals("ruas"))
            return new StreetsDataSource(context);

        if (category.equals("situa"))
            return new InfractionsDataSource(context);

        if (category.equals("marcaviatura"))
            return new CarsBrandsDataSource(context);

        if (category.equals("modeloviatura"))
            return new CarsModelsDataSource(context);

        if (category.equals("corviatura"))
            return new ColorsDataSource(context);

        if (category.equals("categoria_veiculo"))
            return new CarsCategoriesDataSource(context);

        if (category.equals("pais"))
            return new CountriesDataSource(context);

        if (category.equals("tipo_situacao"))
            return new InfractionTypesDataSource(context);

        if (category.equals("testemunha"))
            return new WitnessesDataSource(context);

        if (category.equals("pda_tipo_fim_sessao"))
            return new LogoutReasonsDataSource(context);

        if (category.equals("local_arruamento"))
            return new StreetLayoutLocationsDataSource(context);

        if (category.equals("tipo_veiculo"))
            return new CarsTypesDataSource(context);

        if (category.equals("idioma_talao"))
            return new TicketLanguagesDataSource(context);

        if (category.equals("parcometro"))
            return new ParkingMeterDataSource(context);

        if (category.equals("estado_parcometro"))
            return new ParkingMeterStateDataSource(context);

        return null;
    }

}
