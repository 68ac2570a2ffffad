/*
 * Settings of an integration: id, app id, private key, VAT number and platform code. It has no
 * constructor arguments and no setters, so Java code can only read the fields, which stay 0 or
 * null unless assigned some other way.
 */
package com.seldavan.sdk.iparque.models.integrations;

import com.seldavan.sdk.iparque.models.IACO;

public class PayPayIntegration implements IACO {
    private int id;
    private String privateKey;
    private int appId;
    private String vatNumber;
    private String platformCode;

    public int getAppId() {
        return appId;
    }

    public int getId() {
        return id;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getVatNumber() {
        return vatNumber;
    }
}
