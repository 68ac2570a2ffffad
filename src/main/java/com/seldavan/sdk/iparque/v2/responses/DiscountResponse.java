/*
 * Holds one discount entry behind read-only getters. Every int field is primitive, so an unset
 * value reads as 0, and the strings read as null.
 */
package com.seldavan.sdk.iparque.v2.responses;

/**
 * A discount entry of the advertising response.
 */
public class DiscountResponse {

	private int id, areaId, mediumPlacementId, encodingTypeId, advertisementId;
	private String advertiser, discount, description;

	public int getAdvertisementId() {

		return advertisementId;
	}

	public String getAdvertiser() {

		return advertiser;
	}

	public int getAreaId() {

		return areaId;
	}

	public String getDescription() {

		return description;
	}

	public String getDiscount() {

		return discount;
	}

	public int getEncodingTypeId() {

		return encodingTypeId;
	}

	public int getId() {

		return id;
	}

	/**
	 * Returns the mediumPlacementId field under the shorter placement name.
	 */
	public int getPlacementId() {

		return mediumPlacementId;
	}
}
