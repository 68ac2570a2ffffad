package com.seldavan.sdk.iparque.models.collection;

/**
 * A coin entry of a box collection or box report.
 */
public class BoxCoinACO {
}
