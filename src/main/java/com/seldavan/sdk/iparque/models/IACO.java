package com.seldavan.sdk.iparque.models;

/**
 * Define an ACO
 */
public interface IACO {
}
