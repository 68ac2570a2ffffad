package com.seldavan.sdk.iparque;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * <p>Builds the converter of the API services: Gson unwrapping the response envelope through
 * {@link ItemTypeAdapterFactory}, with the API's date format.</p>
 */
public class ApiConverterBuilder {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public Converter build() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .setDateFormat(DATE_FORMAT)
                .create();

        return new GsonConverter(gson);
    }
}
