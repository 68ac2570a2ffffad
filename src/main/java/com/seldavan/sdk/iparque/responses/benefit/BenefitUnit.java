/*
 * Describes a unit by id, name and measure. Each field carries Expose, so a Gson built to exclude
 * unexposed fields still reads and writes these.
 */
package com.seldavan.sdk.iparque.responses.benefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BenefitUnit {

    /**
     * A boxed Integer, so an id missing from the JSON stays null rather than 0.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("measure")
    private String measure;
    @Expose
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getMeasure() {
        return measure;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void setName(String name) {
        this.name = name;
    }
}
