package com.seldavan.sdk.iparque.responses;

/**
 * Answer of the machine's sensor and log posts.
 */
public class ErrorSuccessResponse {
}
