/*
 * Holds one ad placement's ids, pixel size, format, URL and timeout, and builds a file name from
 * the id and format. Each setter returns the same instance, so a caller can fill an object in one
 * chained expression.
 */
package com.seldavan.sdk.iparque.responses;

public class AdsResponse {

    private int adId;
    private int areaId;
    private String format;
    private int height;
    private String id;
    private int placementId;
    private long timeout;
    private String url;
    private int width;

    /**
     * Joins id and format with a dot: id "a1" and format "png" give "a1.png". String concatenation
     * turns a null field into the text "null", so an unset id gives "null.png".
     */
    public String getFileName() {
        return id + "." + format;
    }

    public int getAdId() {
        return adId;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getPlacementId() {
        return placementId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returning this lets calls chain, e.g. new
     * AdsResponse().setAdId(3).setWidth(320).setHeight(50).
     */
    public AdsResponse setAdId(int adId) {
        this.adId = adId;
        return this;
    }

    public AdsResponse setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    public AdsResponse setFormat(String format) {
        this.format = format;
        return this;
    }

    public AdsResponse setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdsResponse setId(String id) {
        this.id = id;
        return this;
    }

    public AdsResponse setPlacementId(int placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdsResponse setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public AdsResponse setUrl(String url) {
        this.url = url;
        return this;
    }

    public AdsResponse setWidth(int width) {
        this.width = width;
        return this;
    }
}
