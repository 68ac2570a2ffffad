package com.seldavan.sdk.iparque.requests.parking;

/**
 * A benefit sent with a parking request.
 */
public class BenefitRequestData {
}
