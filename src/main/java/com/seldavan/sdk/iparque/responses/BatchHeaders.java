package com.seldavan.sdk.iparque.responses;

/**
 * A header of a batch response.
 */
public class BatchHeaders {
}
