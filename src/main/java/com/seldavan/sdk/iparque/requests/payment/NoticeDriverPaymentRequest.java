package com.seldavan.sdk.iparque.requests.payment;

/**
 * Body of NoticeService.balanceNoticePayment.
 */
public class NoticeDriverPaymentRequest {
}
