/*
 * Constants for ascending and descending numbering, plus id and name fields that no constructor or
 * setter in this class assigns.
 */
package com.seldavan.iparque.enforcer.data;

public class StreetSectionEnforcementNumberingType {
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }
}
