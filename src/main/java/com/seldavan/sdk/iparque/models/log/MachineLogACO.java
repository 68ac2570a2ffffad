/*
 * Log entry shaped as a MachineACO: comment, level, millis, tags and uuid, each marked with
 * @Expose so a Gson instance built to require that annotation serializes all five. Fields are
 * filled through setters and read through getters, and getUuid satisfies the interface.
 */
package com.seldavan.sdk.iparque.models.log;

import com.seldavan.sdk.iparque.models.MachineACO;
import com.google.gson.annotations.Expose;

public class MachineLogACO implements MachineACO {

    @Expose
    private String comment;
    @Expose
    private int level;
    @Expose
    private long millis;
    @Expose
    private String tags;
    @Expose
    private String uuid;

    /**
     * Takes an Integer but stores an int, so the value is unboxed: a null argument throws
     * NullPointerException, and getLevel always returns a plain int.
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getComment() {
        return comment;
    }

    public int getLevel() {
        return level;
    }

    public long getMillis() {
        return millis;
    }

    public String getTags() {
        return tags;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
