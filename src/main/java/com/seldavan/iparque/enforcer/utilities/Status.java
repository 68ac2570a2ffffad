/*
 * States a Resource reports: finished, failed, or still loading.
 */
package com.seldavan.iparque.enforcer.utilities;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
