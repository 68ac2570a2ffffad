/*
 * Carries an area id and a medium placement id for an ad impressions call; the setters return this
 * so they chain, and ids not set stay 0.
 */
package com.seldavan.sdk.iparque.requests;

public class AdsImpressionsRequest {
    private int areaId;
    private int mediumPlacementId;

    public int getAreaId() {
        return areaId;
    }

    public int getMediumplacementId() {
        return mediumPlacementId;
    }

    public AdsImpressionsRequest setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    public AdsImpressionsRequest setMediumplacementId(int mediumPlacementId) {
        this.mediumPlacementId = mediumPlacementId;
        return this;
    }
}
