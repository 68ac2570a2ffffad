/*
 * Holds one advertisement entry behind read-only getters. The id and areaId fields are boxed, so
 * an absent value becomes -1, while the primitive fields read as zero when unset.
 */
package com.seldavan.sdk.iparque.v2.responses;

/**
 * An advertisement entry of the advertising response.
 * Missing id or areaId are reported as -1.
 */
public class AdvertisementResponse {

	private Integer id;
	private Integer areaId;
	private String format;
	private int height;
	/**
	 * This field is exposed as getPlacementId rather than under its own name.
	 */
	private int mediumPlacementId;
	private long timeout;
	private String url;
	private String uuid;
	private int width;

	public int getId() {

		return id != null ? id.intValue() : -1;
	}

	public int getAreaId() {

		return areaId != null ? areaId.intValue() : -1;
	}

	public String getFormat() {

		return format;
	}

	public int getHeight() {

		return height;
	}

	public int getPlacementId() {

		return mediumPlacementId;
	}

	public long getTimeout() {

		return timeout;
	}
	
	public String getUrl() {

		return url;
	}
	
	public String getUuid() {

		return uuid;
	}

	public int getWidth() {

		return width;
	}
}
