/*
 * Carries one message with its uuid, text, timestamp, numeric state and sender. All six values are
 * set at construction and can be replaced later through setters. It is marked Serializable so
 * instances can pass through Java object serialization.
 */
package com.seldavan.sdk.iparque.models.messages;

import com.seldavan.sdk.iparque.models.IACO;

import java.io.Serializable;
import java.util.Date;

public class MessageACO implements IACO, Serializable {

    private int id;
    private String uuid;
    private String message;
    private Date   date;
    private int stateId;
    private SenderACO sender;

    /**
     * The Date and SenderACO arguments are stored by reference, so later changes a caller makes to
     * those objects show through this message.
     */
    public MessageACO(int id, String uuid,String message, Date date, int stateId, SenderACO sender) {
        this.id = id;
        this.uuid = uuid;
        this.message = message;
        this.date = date;
        this.stateId = stateId;
        this.sender = sender;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public SenderACO getSender() {
        return sender;
    }

    public int getStateId() {
        return stateId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSender(SenderACO sender) {
        this.sender = sender;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
