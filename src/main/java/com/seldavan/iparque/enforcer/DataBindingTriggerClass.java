/*
 * Empty public class with no fields or methods, so it holds no state or behaviour.
 */
package com.seldavan.iparque.enforcer;

public class DataBindingTriggerClass {
}
