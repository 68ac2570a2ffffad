/*
 * Holds a team composition id, a user id and a user type id for assigning a vehicle removal.
 * Unlike the blocked-vehicle assign request, these are primitive ints that the constructor sets
 * together, so none of them can be null.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal;

public class AssignRemovalRequest {
    private int teamCompositionId;
    private int userId;
    private int userTypeId;

    public AssignRemovalRequest(int teamCompositionId, int userId, int userTypeId) {
        this.teamCompositionId = teamCompositionId;
        this.userId = userId;
        this.userTypeId = userTypeId;
    }

    public int getTeamCompositionId() {
        return teamCompositionId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setTeamCompositionId(int teamCompositionId) {
        this.teamCompositionId = teamCompositionId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }
}
