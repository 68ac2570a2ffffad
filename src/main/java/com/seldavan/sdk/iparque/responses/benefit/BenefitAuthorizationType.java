package com.seldavan.sdk.iparque.responses.benefit;

/**
 * Authorization type of a parking benefit.
 */
public class BenefitAuthorizationType {
}
