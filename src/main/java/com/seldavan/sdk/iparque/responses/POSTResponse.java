package com.seldavan.sdk.iparque.responses;

/**
 * Data of a POST batch entry (see POSTBodyResponse).
 */
public class POSTResponse {
}
