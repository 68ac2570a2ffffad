package com.seldavan.sdk.iparque.responses;

/**
 * Error answer of a machine post (see DataResponseError).
 */
public interface ErrorDataResponse {
}
