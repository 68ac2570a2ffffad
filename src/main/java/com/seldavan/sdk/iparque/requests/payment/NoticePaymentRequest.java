package com.seldavan.sdk.iparque.requests.payment;

/**
 * Body of NoticeService.atmNoticePayment.
 */
public class NoticePaymentRequest {
}
