/*
 * Pairs a current checksum and timestamp with a reported checksum and timestamp for one named
 * group. The class has no setters or constructor and its fields are private, so values arrive
 * through Gson's reflection using the JSON keys named in each SerializedName.
 */
package com.seldavan.sdk.iparque.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConfigurationSyncStatus {

    /**
     * Each annotation names the JSON key Gson reads, so renaming a field does not change the key
     * it is read from.
     */
    @SerializedName("currentChecksum")
    private String currentChecksum;
    @SerializedName("currentDatetime")
    private Date currentDatetime;
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("name")
    private String name;
    @SerializedName("reportedChecksum")
    private String reportedChecksum;
    @SerializedName("reportedDatetime")
    private Date reportedDatetime;


    public String getCurrentChecksum() {
        return currentChecksum;
    }

    public Date getCurrentDatetime() {
        return currentDatetime;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getReportedChecksum() {
        return reportedChecksum;
    }

    public Date getReportedDatetime() {
        return reportedDatetime;
    }
}
