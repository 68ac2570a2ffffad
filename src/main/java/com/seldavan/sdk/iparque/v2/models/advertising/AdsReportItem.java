package com.seldavan.sdk.iparque.v2.models.advertising;

import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

/**
 * <pre>
 * This AdsReportItem holds the fields of an item (an ad or discount) to be reported to the server
 * </pre>
 **/

public class AdsReportItem implements MachineACO {

	private int id;
	private int areaId;
	private int mediumPlacementId;
	private Date datetime;
	private String uuid;

	/**
	 * The Date is stored by reference, so later changes to it also change this item.
	 */
	public AdsReportItem(int id, int areaId, int mediumPlacementId, Date datetime,
			String uuid) {
		super();
		this.id = id;
		this.areaId = areaId;
		this.mediumPlacementId = mediumPlacementId;
		this.datetime = datetime;
		this.uuid = uuid;
	}


	/**
	 * uuid is the only field readable through a getter; it satisfies MachineACO.
	 */
	@Override
	public String getUuid() {		
		return this.uuid;
	}
}
