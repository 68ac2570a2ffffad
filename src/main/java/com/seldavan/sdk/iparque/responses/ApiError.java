package com.seldavan.sdk.iparque.responses;

/**
 * One error of an API error answer: its code and message.
 */
public class ApiError extends ErrorCodeResponse {
}
