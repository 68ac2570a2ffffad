/*
 * Integer constants for the in progress, paused, finished and canceled states, alongside id and
 * name fields that this class only reads.
 */
package com.seldavan.iparque.enforcer.data;

public class StreetSectionEnforcementState {
    public static final int IN_PROGRESS = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int CANCELED = 4;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }
}
