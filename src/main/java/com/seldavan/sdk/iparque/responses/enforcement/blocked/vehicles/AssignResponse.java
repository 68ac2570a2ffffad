/*
 * Result of assigning a blocked vehicle: id, label number and a more string. With no setters here,
 * the fields can only be filled from outside the public methods.
 */
package com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles;

public class AssignResponse {

    /*******
     * Properties
     *******/

    protected int id;
    protected int labelNumber;
    protected String more;

    /*******
     * Methods
     *******/

    public int getId() {
        return id;
    }


    public int getLabelNumber() {
        return labelNumber;
    }


    public String getMore() {
        return more;
    }
}
