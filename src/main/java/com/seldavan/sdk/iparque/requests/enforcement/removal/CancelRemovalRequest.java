/*
 * Holds the user id, the user type id and the observation text for cancelling a vehicle removal,
 * all given to the constructor. The ids are ints and cannot be null, while the observations string
 * is null when null is passed.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal;

public class CancelRemovalRequest {
    private int userId;
    private int userTypeId;
    private String observations;

    public CancelRemovalRequest(int userId, int userTypeId, String observations) {
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.observations = observations;
    }

    public String getObservations() {
        return observations;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }
}
