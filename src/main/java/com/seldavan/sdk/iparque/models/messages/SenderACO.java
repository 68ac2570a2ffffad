package com.seldavan.sdk.iparque.models.messages;

import java.io.Serializable;

/**
 * The sender of a message.
 */
public class SenderACO implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
