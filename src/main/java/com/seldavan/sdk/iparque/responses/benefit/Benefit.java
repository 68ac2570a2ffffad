/*
 * One granted benefit: a duration plus the ParkingBenefitItem describing it, with integer
 * constants that isType compares against the item's type id.
 */
package com.seldavan.sdk.iparque.responses.benefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Benefit {

    /**
     * These values are compared against parkingBenefit.getType().getId() in isType, e.g.
     * isType(PARKING_MINUTES) tests for type id 3.
     */
    public static final int FIRST_PARKING = 1;
    public static final int POST_PARKING = 2;
    public static final int PARKING_MINUTES = 3;
    public static final int PERCENTAGE_DISCOUNT = 4;

    @Expose
    @SerializedName("duration")
    private int duration;
    @Expose
    @SerializedName("parkingBenefit")
    private ParkingBenefitItem parkingBenefit;

    /**
     * Dereferences both parkingBenefit and its type, so either one being null throws a
     * NullPointerException.
     */
    public boolean isType(int benefitTypeId) {
        return parkingBenefit.getType().getId() == benefitTypeId;
    }

    public int getDuration() {
        return duration;
    }

    public ParkingBenefitItem getParkingBenefit() {
        return parkingBenefit;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setParkingBenefit(ParkingBenefitItem parkingBenefit) {
        this.parkingBenefit = parkingBenefit;
    }
}
