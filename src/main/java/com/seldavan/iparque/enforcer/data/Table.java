package com.seldavan.iparque.enforcer.data;

import java.util.Date;

/**
 * A synchronized table: its server name, the text shown for it and the date of its last
 * synchronization (null when never synchronized or unreadable).
 */
public class Table {
    private String name;
    private String description;
    private Date date;

    public Table(String name, String description, Date date) {
        this.name = name;
        this.description = description;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }
}
