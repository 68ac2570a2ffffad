/*
 * Pairs the ratifying supervisor with the ratification date, both set at construction, and the
 * Date object is kept as passed rather than copied.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.Date;

public class WarningRatification {
    private String supervisor;
    private Date date;

    public WarningRatification(String supervisor, Date date) {
        this.supervisor = supervisor;
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getSupervisor() {
        return supervisor;
    }
}
