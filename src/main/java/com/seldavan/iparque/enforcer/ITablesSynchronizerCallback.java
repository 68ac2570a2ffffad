/*
 * Single-method callback with no arguments and no result, through which implementers react to
 * synchronizationDone.
 */
package com.seldavan.iparque.enforcer;

public interface ITablesSynchronizerCallback {

    void synchronizationDone();

}
