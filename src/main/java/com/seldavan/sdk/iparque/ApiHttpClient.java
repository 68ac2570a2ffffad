package com.seldavan.sdk.iparque;

import com.squareup.okhttp.OkHttpClient;

/**
 * <p>{@link com.squareup.okhttp.OkHttpClient} subclass used as the HTTP
 * client of the Retrofit RestAdapter.</p>
 */
public class ApiHttpClient extends OkHttpClient {
}
