package com.seldavan.sdk.iparque.requests.enforcement.teams;

import java.util.List;

/**
 * <p>
 * Representa los parametros para una request de miembros de un equipo.
 *
 *
 */
public class MembersRequest {

    /**
     * Lista del ID´s de los miembros
     */
    private List<Integer> members = null;
    /**
     * ID del supervisor
     */
    private Integer supervisorId;
    /**
     * Id del usuario
     */
    private Integer userId;
    /**
     * Id del tipo de usuario
     */
    private Integer userTypeId;

    /**
     * Returns null until setMembers is called, because the field starts as null; check it before
     * iterating.
     */
    public List<Integer> getMembers() {

        return members;
    }

    /**
     * All three ids are boxed Integers and are null when never set; unboxing one into an int then
     * throws NullPointerException.
     */
    public Integer getSupervisorId() {

        return supervisorId;
    }

    public Integer getUserId() {

        return userId;
    }

    public Integer getUserTypeId() {

        return userTypeId;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in this
     * request.
     */
    public void setMembers(List<Integer> members) {

        this.members = members;
    }

    public void setSupervisorId(Integer supervisorId) {

        this.supervisorId = supervisorId;
    }

    public void setUserId(Integer userId) {

        this.userId = userId;
    }

    public void setUserTypeId(Integer userTypeId) {

        this.userTypeId = userTypeId;
    }
}
