/*
 * Carries free-text observations plus the team composition id, user id and user type id for
 * cancelling a vehicle block. There is no constructor to set them, and every field is a reference
 * type that starts null, so any value not set reads back as null through its getter.
 */
package com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles;

public class CancelRequest {
    private String observations;
    private Integer enforcementTeamCompositionId;
    private Integer userId;
    private Integer userTypeId;

    public Integer getEnforcementTeamCompositionId() {
        return enforcementTeamCompositionId;
    }

    public String getObservations() {
        return observations;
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

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }
}
