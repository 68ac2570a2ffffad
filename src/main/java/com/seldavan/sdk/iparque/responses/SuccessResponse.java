package com.seldavan.sdk.iparque.responses;

/**
 * Answer of the calls that only report success.
 */
public class SuccessResponse {
}
