/*
 * Mutable pair linking a composition id to its enforcement TeamACO; the no-argument constructor
 * leaves id at 0 and the team null until the setters run.
 */
package com.seldavan.sdk.iparque.models.enforcement;

public class TeamCompositionACO {

    private TeamACO enforcementTeam;

    private int id;

    public TeamCompositionACO() {
    }

    public TeamACO getEnforcementTeam() {
        return enforcementTeam;
    }

    public int getId() {
        return id;
    }

    public void setEnforcementTeam(TeamACO enforcementTeam) {
        this.enforcementTeam = enforcementTeam;
    }

    public void setId(int id) {
        this.id = id;
    }

}
