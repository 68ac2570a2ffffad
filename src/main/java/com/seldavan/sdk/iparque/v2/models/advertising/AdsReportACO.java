package com.seldavan.sdk.iparque.v2.models.advertising;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * This AdsReportACO holds the list of advertisement AdsReportItem and discount AdsReportItem to be reported to the server.
 * 
 * eg:
 * AdsReportACO adsReportACO = new AdsReportACO()
 *                        .addAdvertisementItem(new AdsReportItem(id, AREA_ID, PLACEMENT_ID, calendar.getTime(), uuid));
 * </pre>
 **/

public class AdsReportACO {

	List<AdsReportItem> advertisements;
	List<AdsReportItem> discounts;

	/**
	 * Starts with empty lists so the add methods can be chained at once.
	 */
	public AdsReportACO() {
		advertisements = new ArrayList<AdsReportItem>();
		discounts = new ArrayList<AdsReportItem>();
	}

	/**
	 * Returns this for chaining. Duplicates are kept.
	 */
	public AdsReportACO addAdvertisementItem(AdsReportItem advertisement){
		this.advertisements.add(advertisement);
		return this;
	}

	public AdsReportACO addDiscountItem(AdsReportItem discount){
		this.discounts.add(discount);
		return this;
	}

	/**
	 * Keeps the given lists as they are; the add methods append to them, and a null list makes add
	 * throw NullPointerException.
	 */
	public AdsReportACO(List<AdsReportItem> advertisements, List<AdsReportItem> discounts) {
		this.advertisements = advertisements;
		this.discounts = discounts;
	}

	/**
	 * Returns the live list, so a caller's changes show up in the report.
	 */
	public List<AdsReportItem> getAdvertisements() {
		return advertisements;
	}

	public List<AdsReportItem> getDiscounts() {
		return discounts;
	}

	public AdsReportACO setAdvertisements(List<AdsReportItem> advertisements) {
		this.advertisements = advertisements;
		return this;
	}

	public AdsReportACO setDiscounts(List<AdsReportItem> discounts) {
		this.discounts = discounts;
		return this;
	}
}
