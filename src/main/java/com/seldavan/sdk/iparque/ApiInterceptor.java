/*
 * Adds authentication, client identification and language data to each outgoing Retrofit request.
 * The Builder collects the key pair, the optional app name and the language, and build passes them
 * to the private constructor, so instances come only from the Builder. intercept derives a fresh
 * timestamp and nonce on every call, so the signed headers are recomputed for each request.
 */
package com.seldavan.sdk.iparque;

import android.os.Build;
import android.util.Base64;

import com.seldavan.sdk.iparque.utils.Nonce;
import com.seldavan.sdk.iparque.utils.Sha1;

import retrofit.RequestInterceptor;

/**
 * <p>This class is used to setup all the required headers for doing
 * requests to the iParque API.</p>
 */
public class ApiInterceptor implements RequestInterceptor {

    private String mPrivateKey;
    private String mPublicKey;
    private String mAppName;
    private String mLanguage;

    private ApiInterceptor(String privateKey, String publicKey, String appName,
                           String language) {
        this.mPrivateKey = privateKey;
        this.mPublicKey = publicKey;
        this.mAppName = appName;
        this.mLanguage = language;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Unix time in whole seconds: for example, 12345678 ms becomes "12345".
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        String dateHash = Sha1.getHash(timestamp + ":" + this.mPrivateKey);
        String nonce = Nonce.nextNonce();
        // The signature chains two hashes through Sha1.getHash. The first covers the timestamp and
        // the private key. The second covers that hash, the private key and the nonce. Only the
        // second goes into Authorization; the first is sent as X_TIMESTAMP_AUTH.
        String timestampAuth = Sha1.getHash(
                dateHash + ":" + this.mPrivateKey + ":" + nonce
        );

        String token = timestampAuth;
        String tokenBase64 =
                this.mPublicKey + ":" + token;
        // Basic form: the public key and the signed token are joined by a colon and Base64-encoded
        // with NO_WRAP, so the header value holds no line breaks.
        String authorization = "Basic " +
                Base64.encodeToString(tokenBase64.getBytes(), Base64.NO_WRAP);

        // X_APP is left out entirely when no app name was set.
        if (this.mAppName != null) {
            request.addHeader("X_APP", this.mAppName);
        }
        request.addHeader("X_OS", "Android " + android.os.Build.VERSION
                .RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
        request.addHeader("X_TIMESTAMP", timestamp);
        request.addHeader("X_TIMESTAMP_AUTH", dateHash);
        request.addHeader("X_NONCE", nonce);
        request.addHeader("Accept", "application/json");
        request.addHeader("Authorization", authorization);
        request.addHeader("User-Agent", "com.seldavan.sdk.iparque");

        // The Builder starts with an empty language, so the lang query parameter is added only
        // after setLanguage is given a non-empty value. A null value is also left out.
        if (this.mLanguage != null && !this.mLanguage.isEmpty()) {
            request.addQueryParam("lang", this.mLanguage);
        }
    }

    public static class Builder {
        String mPrivateKey;
        String mPublicKey;
        String mAppName;
        String mLanguage;

        public Builder() {
            this.mLanguage = "";
        }

        public ApiInterceptor build() {
            return new ApiInterceptor(
                    this.mPrivateKey,
                    this.mPublicKey,
                    this.mAppName,
                    this.mLanguage
            );
        }

        public Builder setAppName(String appName) {
            this.mAppName = appName;

            return this;
        }

        public Builder setLanguage(String language) {
            this.mLanguage = language;

            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.mPrivateKey = privateKey;

            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.mPublicKey = publicKey;

            return this;
        }
    }
}
