/*
 * Benefit entry whose natural order puts higher-priority parking benefits first, so sorting a list
 * of entries ranks them by the priority in their ParkingBenefitItem.
 */
package com.seldavan.sdk.iparque.responses.benefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BenefitResponse implements Comparable<BenefitResponse>{

    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("parkingBenefit")
    private ParkingBenefitItem parkingBenefit;

    /**
     * Orders by descending priority: priorities 5 and 2 give -1, so the 5 sorts first. getPriority
     * returns an Integer that unboxes into int, so a null priority or a null parkingBenefit
     * throws.
     */
    @Override
    public int compareTo(BenefitResponse other) {
        int p1 = this.parkingBenefit.getPriority();
        int p2 = other.getParkingBenefit().getPriority();
        return (p1 > p2 ? -1 : (p1 == p2 ? 0 : 1));
    }

    public Integer getDuration() {
        return duration;
    }

    public ParkingBenefitItem getParkingBenefit() {
        return parkingBenefit;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setParkingBenefit(ParkingBenefitItem parkingBenefit) {
        this.parkingBenefit = parkingBenefit;
    }
}
