package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.utils.Utils;

import retrofit.RestAdapter;

/**
 * <p>Represents the iParque running settings.</p>
 */
public class Configuration {
    private String mEndPoint;
    private String mEndPointV2;
    private String mPublicKey;
    private String mPrivateKey;
    private String mApp;
    private String mLanguage;
    private RestAdapter.LogLevel mLogLevel;

    /**
     * Private so instances come only from Builder.create().
     */
    private Configuration() {}

    /**
     * <p>Returns the iParque API EndPoint.</p>
     *
     * @return iParque API Endpoint.
     */
    public String getEndPoint() {
        return this.mEndPoint;
    }

    /**
     * <p>Returns the iParque API V2 EndPoint.</p>
     *
     * @return iParque API V2 Endpoint.
     */
    public String getV2EndPoint() {
        return this.mEndPointV2;
    }

    /**
     * <p>Returns the iParque API public key.</p>
     *
     * @return iParque API public key.
     */
    public String getPublicKey() {
        return this.mPublicKey;
    }

    /**
     * <p>Returns the iParque API private key.</p>
     *
     * @return iParque API private key.
     */
    public String getPrivateKey() {
        return this.mPrivateKey;
    }

    /**
     * <p>Returns the application name.</p>
     *
     * @return Application name.
     */
    public String getApp() {
        return this.mApp;
    }

    /**
     * <p>Returns the API message localization language.</p>
     *
     * @return Language code.
     */
    public String getLanguage() {
        return this.mLanguage;
    }

    /**
     * <p>Returns the log level.</p>
     *
     * @return Log level.
     */
    public RestAdapter.LogLevel getLogLevel() {
        return this.mLogLevel;
    }

    /**
     * <p>Class to generate {@link Configuration} instances.</p>
     */
    public static class Builder {
        private String mEndPoint;
        private String mEndPointV2;
        private String mPublicKey;
        private String mPrivateKey;
        private String mApp;
        private String mLanguage;
        private RestAdapter.LogLevel mLogLevel;

        /**
         * Log level defaults to FULL. Every other field stays null until its setter is called.
         */
        public Builder() {
            this.mLogLevel = RestAdapter.LogLevel.FULL;
        }

        /**
         * <p>Returns a new {@link Configuration} instance with the
         * given parameters.</p>
         *
         * @return A new {@link Configuration}.
         */
        public Configuration create() {
            // Copies the builder's current values, so later builder changes do not affect this
            // instance. Each call yields an independent Configuration.
            Configuration configuration = new Configuration();
            configuration.mEndPoint = this.mEndPoint;
            configuration.mEndPointV2 = this.mEndPointV2;
            configuration.mPublicKey = this.mPublicKey;
            configuration.mPrivateKey = this.mPrivateKey;
            configuration.mLogLevel = this.mLogLevel;
            configuration.mApp = this.mApp;
            configuration.mLanguage = this.mLanguage;

            return configuration;
        }

        /**
         * <p>Sets the endpoint.</p>
         *
         * @param endPoint iParque API endpoint.
         */
        public Builder setEndPoint(String endPoint) {
            this.mEndPoint = endPoint;

            return this;
        }

        /**
         * <p>Sets the application name built from the given entity,
         * webservice token and version.</p>
         *
         * @param entity          Entity id.
         * @param webserviceToken Web service token code.
         * @param version         Web service version.
         */
        public Builder setApp(int entity, String webserviceToken, int version) {
            // The app name is always derived through Utils.getStandardAppName; there is no setter
            // for a raw name.
            this.mApp = Utils.getStandardAppName(entity, webserviceToken,
                    version);

            return this;
        }

        /**
         * <p>Sets the message language.</p>
         */
        public Builder setLanguage(String language) {
            // Leaving this null keeps the language unset.
            this.mLanguage = language;

            return this;
        }

        /**
         * <p>Sets the log level.</p>
         *
         * @param levelLog Log level.
         */
        public Builder setLogLevel(RestAdapter.LogLevel levelLog) {
            this.mLogLevel = levelLog;

            return this;
        }

        /**
         * <p>Sets the private key.</p>
         *
         * @param privateKey iParque API private key.
         */
        public Builder setPrivateKey(String privateKey) {
            this.mPrivateKey = privateKey;

            return this;
        }

        /**
         * <p>Sets the public key.</p>
         *
         * @param publicKey iParque API public key.
         */
        public Builder setPublicKey(String publicKey) {
            this.mPublicKey = publicKey;

            return this;
        }

        /**
         * <p>Sets the V2 endpoint.</p>
         *
         * @param endPointV2 iParque API V2 endpoint.
         */
        public Builder setV2EndPoint(String endPointV2) {
            this.mEndPointV2 = endPointV2;

            return this;
        }
    }
}
