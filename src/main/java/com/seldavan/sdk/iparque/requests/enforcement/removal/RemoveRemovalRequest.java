/*
 * Holds the data for removing a vehicle: a user id, a user type id, a towed park id, a list of
 * attachment ids and a kilometer count. The constructor sets all five, and each has a getter and a
 * void setter. The list is kept as the reference the caller passed, so changes made to it after
 * construction show through getAttachmentIds.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal;

import java.util.List;

public class RemoveRemovalRequest {
    private int userId;
    private int userTypeId;
    private int towedParkId;
    private List<Integer> attachmentIds;
    private int kilometers;

    public RemoveRemovalRequest(int userId, int userTypeId, int towedParkId, List<Integer> attachmentIds, int kilometers) {
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.towedParkId = towedParkId;
        this.attachmentIds = attachmentIds;
        this.kilometers = kilometers;
    }

    public List<Integer> getAttachmentIds() {
        return attachmentIds;
    }

    public int getKilometers() {
        return kilometers;
    }

    public int getTowedParkId() {
        return towedParkId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setAttachmentIds(List<Integer> attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    public void setKilometers(int kilometers) {
        this.kilometers = kilometers;
    }

    public void setTowedParkId(int towedParkId) {
        this.towedParkId = towedParkId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }
}
