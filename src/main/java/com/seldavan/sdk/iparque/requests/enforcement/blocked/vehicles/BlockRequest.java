/*
 * Carries the attachment ids and the user id for blocking a vehicle. Both start null, and the list
 * is stored as passed, not copied.
 */
package com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles;

import java.util.List;

public class BlockRequest {
    private List<Integer> attachments = null;
    private Integer userId;

    public List<Integer> getAttachments() {
        return attachments;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAttachments(List<Integer> attachmentIds) {
        this.attachments = attachmentIds;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
