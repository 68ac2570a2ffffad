/*
 * Pairs a licence plate with a fee schedule id for Gson. The SerializedName annotations fix the
 * JSON keys, so renaming the Java fields does not change the wire format.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.google.gson.annotations.SerializedName;

public class LicencePlateAuthorizationACO {

    @SerializedName("licencePlate")
    String licencePlate;

    @SerializedName("feeScheduleId")
    String feeScheduleId;

    public LicencePlateAuthorizationACO(String licencePlate, String feeScheduleId) {
        this.licencePlate = licencePlate;
        this.feeScheduleId = feeScheduleId;
    }

    /**
     * Both setters return this, so changes can be chained after the constructor.
     */
    public LicencePlateAuthorizationACO setFeeScheduleId(String feeScheduleId) {
        this.feeScheduleId = feeScheduleId;
        return this;
    }

    public LicencePlateAuthorizationACO setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
        return this;
    }
}
