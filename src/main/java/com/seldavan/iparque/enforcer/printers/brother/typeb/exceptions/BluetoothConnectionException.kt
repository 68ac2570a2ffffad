/*
 * An Exception subclass with no message or cause, recognised only by its type.
 */
package com.seldavan.iparque.enforcer.printers.brother.typeb.exceptions

class BluetoothConnectionException: Exception()
