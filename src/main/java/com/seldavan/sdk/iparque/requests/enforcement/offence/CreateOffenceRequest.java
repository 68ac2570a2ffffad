/*
 * Holds an offence creation type id, a notice id, a user id and a user type id for creating an
 * offence. The only constructor takes all four, so an instance cannot be made without them. Each
 * has a getter and a void setter, and being primitive ints none can be null.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence;

public class CreateOffenceRequest {
    private int offenceCreationTypeId;
    private int noticeId;
    private int userId;
    private int userTypeId;

    public CreateOffenceRequest(int offenceCreationTypeId, int noticeId, int userId, int userTypeId) {
        this.offenceCreationTypeId = offenceCreationTypeId;
        this.noticeId = noticeId;
        this.userId = userId;
        this.userTypeId = userTypeId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public int getOffenceCreationTypeId() {
        return offenceCreationTypeId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setOffenceCreationTypeId(int offenceCreationTypeId) {
        this.offenceCreationTypeId = offenceCreationTypeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }
}
