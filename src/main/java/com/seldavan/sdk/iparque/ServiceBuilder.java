/*
 * Collects Retrofit settings through chained setters and turns them into a service proxy in build.
 * The log level defaults to NONE and the base URL to empty. The converter, HTTP client and request
 * interceptor stay null until set, and build applies only those that were set, leaving Retrofit's
 * own defaults for the rest.
 */
package com.seldavan.sdk.iparque;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public class ServiceBuilder {
    private RestAdapter.LogLevel mLogLevel;
    private String mBaseUrl;
    private Converter mGsonConverter;
    private Client mHttpClient;
    private RequestInterceptor mRequestInterceptor;

    public ServiceBuilder() {
        this.mLogLevel = RestAdapter.LogLevel.NONE;
        this.mBaseUrl = "";
    }

    public <S> S build(Class<S> service) {
        // An empty base URL fails here with IllegalArgumentException. A null one, passed through
        // setBaseUrl(null), fails on isEmpty with a NullPointerException.
        if (this.mBaseUrl.isEmpty()) {
            throw new IllegalArgumentException("Base url can't be empty.");
        }

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(this.mLogLevel)
                .setEndpoint(this.mBaseUrl);

        if (this.mGsonConverter != null) {
            builder.setConverter(this.mGsonConverter);
        }

        if (this.mHttpClient != null) {
            builder.setClient(this.mHttpClient);
        }

        if (this.mRequestInterceptor != null) {
            builder.setRequestInterceptor(this.mRequestInterceptor);
        }

        RestAdapter adapter = builder.build();

        // Each build call creates a new RestAdapter, so one builder can produce proxies for
        // several service interfaces with the same settings.
        return adapter.create(service);
    }

    public ServiceBuilder setBaseUrl(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;

        return this;
    }

    public ServiceBuilder setConverter(Converter mConverter) {
        this.mGsonConverter = mConverter;

        return this;
    }

    public ServiceBuilder setHttpClient(Client mClient) {
        this.mHttpClient = mClient;

        return this;
    }

    public ServiceBuilder setLogLevel(RestAdapter.LogLevel mLogLevel) {
        this.mLogLevel = mLogLevel;

        return this;
    }

    public ServiceBuilder setRequestInterceptor(
            RequestInterceptor mRequestInterceptor) {

        this.mRequestInterceptor = mRequestInterceptor;

        return this;
    }
}
