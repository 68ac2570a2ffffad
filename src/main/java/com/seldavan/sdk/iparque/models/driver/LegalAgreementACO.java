package com.seldavan.sdk.iparque.models.driver;

/**
 * A legal agreement of a contract (see ContractACO).
 */
public class LegalAgreementACO {
}
