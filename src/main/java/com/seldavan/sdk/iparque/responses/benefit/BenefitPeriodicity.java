package com.seldavan.sdk.iparque.responses.benefit;

/**
 * Periodicity of a parking benefit.
 */
public class BenefitPeriodicity {
}
