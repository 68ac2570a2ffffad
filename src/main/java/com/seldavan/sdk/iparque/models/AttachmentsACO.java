/*
 * Holds an integer list named attachments, settable only through setAttachments.
 */
package com.seldavan.sdk.iparque.models;

import java.util.ArrayList;

public class AttachmentsACO {
    ArrayList<Integer> attachments;

    public void setAttachments(ArrayList<Integer> attachments) {
        this.attachments = attachments;
    }
}
