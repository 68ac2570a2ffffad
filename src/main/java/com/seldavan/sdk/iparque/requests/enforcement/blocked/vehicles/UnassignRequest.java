/*
 * Carries the same three nullable ids as the blocked-vehicle assign request, here for unassigning.
 * No constructor sets them, so each stays null until its setter is called.
 */
package com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles;

public class UnassignRequest {
    private Integer enforcementTeamCompositionId;
    private Integer userId;
    private Integer userTypeId;

    public Integer getEnforcementTeamCompositionId() {
        return enforcementTeamCompositionId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public void setEnforcementTeamCompositionId(Integer enforcementTeamCompositionId) {
        this.enforcementTeamCompositionId = enforcementTeamCompositionId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }
}
