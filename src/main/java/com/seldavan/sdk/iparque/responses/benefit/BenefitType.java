package com.seldavan.sdk.iparque.responses.benefit;

/**
 * Type of a parking benefit; Benefit.isType compares its id.
 */
public class BenefitType {

    private int id;

    public int getId() {
        return id;
    }
}
