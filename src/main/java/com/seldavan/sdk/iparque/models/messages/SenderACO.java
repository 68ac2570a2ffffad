package com.seldavan.sdk.iparque.models.messages;

/**
 * The sender of a message.
 */
public class SenderACO {

    private String name;

    public String getName() {
        return name;
    }
}
