package com.seldavan.sdk.iparque;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Protocol;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * <p>This class provides a factory method to create iParque services
 * from service interfaces. Example:</p>
 *
 * <p><code>
 * WarningServiceClient client = ServiceGenerator.createService(
 * WarningServiceClient.class,
 * "https://api.example/",
 * "PUBLIC_KEY",
 * "PRIVATE_KEY");
 * </code></p>
 */
public final class ServiceGenerator {
    /**
     * <p>Private constructor to prevent creating instances of this class.</p>
     */
    private ServiceGenerator() {
    }

    /**
     * <p>This method provides a way to create new iParque services
     * with all the necessary information to communicate with the iParque API.
     * </p>
     *
     * @param serviceClass Service interface.
     * @param endpoint     iParque API endpoint to connect.
     * @param publicKey    Public key.
     * @param privateKey   Private key.
     * @param <S>          Service type.
     * @return iParque object using a service interface.
     */
    public static <S> S createService(Class<S> serviceClass, String endpoint,
                                      String publicKey, String privateKey) {
        // Uses no app name, FULL logging, no language and the standard timeouts.
        return ServiceGenerator.createService(
                serviceClass,
                endpoint,
                publicKey,
                privateKey,
                null,
                RestAdapter.LogLevel.FULL,
                null);
    }

    /**
     * <p>This method provides a way to create new iParque services
     * with all the necessary information to communicate with the iParque API.
     * </p>
     *
     * @param serviceClass Service interface.
     * @param endpoint     iParque API endpoint to connect.
     * @param publicKey    Public key.
     * @param privateKey   Private key.
     * @param appName      Application package name.
     * @param <S>          Service type.
     * @return iParque object using a service interface.
     */
    public static <S> S createService(Class<S> serviceClass, String endpoint,
                                      String publicKey, String privateKey,
                                      String appName) {
        return ServiceGenerator.createService(
                serviceClass,
                endpoint,
                publicKey,
                privateKey,
                appName,
                RestAdapter.LogLevel.FULL,
                null);
    }

    /**
     * <p>This method provides a way to create new iParque services
     * with all the necessary information to communicate with the iParque API.
     * </p>
     *
     * @param serviceClass Service interface.
     * @param endpoint     iParque API endpoint to connect.
     * @param publicKey    Public key.
     * @param privateKey   Private key.
     * @param appName      Application package name.
     * @param logLevel     Retrofit log level for requests and responses.
     * @param language     iParque API response language (e.g. EN or PT).
     * @param <S>          Service type.
     * @return iParque object using a service interface.
     */
    public static <S> S createService(Class<S> serviceClass, String endpoint,
                                      String publicKey, String privateKey,
                                      String appName, RestAdapter.LogLevel
                                              logLevel, String language) {
        // Always uses the standard timeouts (extendedTimeouts is false).
        return ServiceGenerator.createService(
                serviceClass,
                endpoint,
                publicKey,
                privateKey,
                appName,
                logLevel,
                language,
                false
        );
    }

    /**
     * <p>This method provides a way to create new iParque services
     * with all the necessary information to communicate with the iParque API.
     * </p>
     *
     * @param serviceClass     Service interface.
     * @param endpoint         iParque API endpoint to connect.
     * @param publicKey        Public key.
     * @param privateKey       Private key.
     * @param appName          Application package name.
     * @param logLevel         Retrofit log level for requests and responses.
     * @param language         iParque API response language (e.g. EN or PT).
     * @param extendedTimeouts Whether the timeouts must be extended or not.
     * @param <S>              Service type.
     * @return iParque object using a service interface.
     */
    public static <S> S createService(Class<S> serviceClass, String endpoint,
                                      String publicKey, String privateKey,
                                      String appName, RestAdapter.LogLevel
                                              logLevel, String language,
                                      Boolean extendedTimeouts) {
        // Each call builds its own client, so services created by separate calls share no
        // connection pool.
        ApiHttpClient apiHttpClient;
        // Unboxing a null Boolean here throws NullPointerException.
        if (extendedTimeouts) {
            apiHttpClient = new ApiHttpClient();

            // 50 s is added on top of each current timeout. For example, a 10,000 ms connect
            // timeout becomes 60,000 ms.
            int timeout = 50 * 1000;
            apiHttpClient.setConnectTimeout(
                    apiHttpClient.getConnectTimeout() + timeout,
                    TimeUnit.MILLISECONDS
            );
            apiHttpClient.setReadTimeout(
                    apiHttpClient.getReadTimeout() + timeout,
                    TimeUnit.MILLISECONDS
            );
            apiHttpClient.setWriteTimeout(
                    apiHttpClient.getWriteTimeout() + timeout,
                    TimeUnit.MILLISECONDS
            );

            // Zero idle connections means no connection is kept for reuse; the 5-minute keep-alive
            // has no effect with an idle limit of 0.
            apiHttpClient.setConnectionPool(new ConnectionPool(
                    0, 5, TimeUnit.MINUTES
            ));
            // Restricts the client to HTTP/1.1 only.
            apiHttpClient.setProtocols(Collections.singletonList(Protocol
                    .HTTP_1_1));
            // A failed connection is not retried by the client; the failure surfaces to the caller
            // instead.
            apiHttpClient.setRetryOnConnectionFailure(false);
        } else {
            apiHttpClient = new ApiHttpClient();
        }

        ServiceBuilder builder = new ServiceBuilder()
                .setBaseUrl(endpoint)
                .setLogLevel(logLevel);

        // A null language from the shorter overloads reaches the interceptor as null, and no
        // "lang" parameter is then added.
        ApiInterceptor apiInterceptor = new ApiInterceptor.Builder()
                .setAppName(appName)
                .setPrivateKey(privateKey)
                .setPublicKey(publicKey)
                .setLanguage(language)
                .build();

        builder.setRequestInterceptor(apiInterceptor)
                .setHttpClient(new OkClient(apiHttpClient))
                .setConverter(new ApiConverterBuilder().build());

        // An empty endpoint makes ServiceBuilder.build throw IllegalArgumentException.
        return builder.build(serviceClass);
    }
}
