/*
 * Holds a checksum, a group id and a sync time for a configuration sync, set through setters that
 * return this. The Gson @SerializedName tags fix the JSON keys, so renaming a field leaves its key
 * unchanged.
 */
package com.seldavan.sdk.iparque.requests;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConfigurationSyncRequest {
    @SerializedName("checksum")
    private String checksum;

    @SerializedName("groupId")
    private int groupId;

    @SerializedName("syncTime")
    private Date syncTime;

    public ConfigurationSyncRequest setChecksum(String checksum) {
        this.checksum = checksum;
        return this;
    }

    public ConfigurationSyncRequest setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public ConfigurationSyncRequest setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
        return this;
    }
}
