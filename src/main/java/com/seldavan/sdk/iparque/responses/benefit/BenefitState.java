package com.seldavan.sdk.iparque.responses.benefit;

/**
 * State of a parking benefit.
 */
public class BenefitState {
}
