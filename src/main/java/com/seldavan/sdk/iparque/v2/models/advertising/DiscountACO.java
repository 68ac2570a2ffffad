/*
 * An empty discount class with no fields, constructors or methods.
 */
package com.seldavan.sdk.iparque.v2.models.advertising;

public class DiscountACO {

}
