/*
 * Int codes NOT_SENT 1, SENT 2 and READ 3, declared out of numeric order.
 */
package com.seldavan.iparque.enforcer.data;

public final class MessageStatus {
    public final static int NOT_SENT = 0x1;
    public final static int READ = 0x3;
    public final static int SENT = 0x2;
}
