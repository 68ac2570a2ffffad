/*
 * Two int state codes: PENDING equals 1 and SENDING equals 2.
 */
package com.seldavan.iparque.enforcer.data;

public final class MemoryInfoLogState {

    public final static int PENDING = 0x1;
    public final static int SENDING = 0x2;
}
