/*
 * Holds one app release: its id, numeric code, version text, update notes and AppUpdateLevelACO.
 * All of these are set by the constructor and read only through getters; there are no setters.
 */
package com.seldavan.sdk.iparque.models;

public class AppReleaseACO implements IACO{
    private int id;
    private int code;
    private String version;
    private String updates;
    private AppUpdateLevelACO updateLevel;

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public AppUpdateLevelACO getUpdateLevel() {
        return updateLevel;
    }

    public String getUpdates() {
        return updates;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Arguments are stored as given, without checks; null strings stay null.
     */
    public AppReleaseACO(int id, int code, String version, String updates, AppUpdateLevelACO updateLevel) {
        this.id = id;
        this.code = code;
        this.version = version;
        this.updates = updates;
        this.updateLevel = updateLevel;
    }
}
