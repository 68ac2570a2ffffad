package com.seldavan.sdk.iparque.v2.responses;

import java.util.List;

/**
 * Advertising response body: a list of advertisements and a list of discounts.
 */
public class AdvertisingResponse {

	List<AdvertisementResponse> advertisements;
	List<DiscountResponse> discounts;

	/**
	 * Either list is null until it is set. Nothing here creates an empty list.
	 */
	public List<AdvertisementResponse> getAdvertisements() {

		return advertisements;
	}

	public List<DiscountResponse> getDiscounts() {

		return discounts;
	}

}
