package com.seldavan.sdk.iparque.models.vehicles;

/**
 * A vehicle colour.
 */
public class ColorACO {
}
