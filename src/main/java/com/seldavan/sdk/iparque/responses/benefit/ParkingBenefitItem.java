/*
 * Full description of a parking benefit: the id, name and description, the begin and end times,
 * priority, value, and nested authorization type, periodicity, state and type objects. Gson fills
 * it through the SerializedName keys, and Expose keeps every field in when unexposed fields are
 * excluded. Benefit.isType and getTypeId both read the nested type's id, and BenefitResponse sorts
 * entries by priority.
 */
package com.seldavan.sdk.iparque.responses.benefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParkingBenefitItem {

    @Expose
    @SerializedName("authorizationType")
    private BenefitAuthorizationType authorizationType;
    /**
     * Begin and end times are kept as raw strings and never parsed here, so comparing or
     * validating them is left to the caller.
     */
    @Expose
    @SerializedName("beginDateTime")
    private String beginDateTime;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("endDateTime")
    private String endDateTime;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("periodicity")
    private BenefitPeriodicity periodicity;
    /**
     * A boxed Integer that BenefitResponse.compareTo unboxes; a null here makes that sort throw.
     */
    @Expose
    @SerializedName("priority")
    private Integer priority;
    @Expose
    @SerializedName("state")
    private BenefitState state;
    @Expose
    @SerializedName("type")
    private BenefitType type;
    /**
     * A boxed Integer, so a value missing from the JSON is null rather than 0; callers that unbox
     * it must check first.
     */
    @Expose
    @SerializedName("value")
    private Integer value;

    /**
     * Dereferences type, so a benefit whose JSON has no type throws a NullPointerException here
     * instead of returning null.
     */
    public Integer getTypeId() {
        return type.getId();
    }

    public BenefitAuthorizationType getAuthorizationType() {
        return authorizationType;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BenefitPeriodicity getPeriodicity() {
        return periodicity;
    }

    public Integer getPriority() {
        return priority;
    }

    public BenefitState getState() {
        return state;
    }

    public BenefitType getType() {
        return type;
    }

    public Integer getValue() {
        return value;
    }

    public void setAuthorizationType(BenefitAuthorizationType authorizationType) {
        this.authorizationType = authorizationType;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodicity(BenefitPeriodicity periodicity) {
        this.periodicity = periodicity;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setState(BenefitState state) {
        this.state = state;
    }

    public void setType(BenefitType type) {
        this.type = type;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
