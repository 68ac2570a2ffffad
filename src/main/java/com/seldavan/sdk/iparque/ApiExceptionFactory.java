/*
 * Turns the error code of an API answer into an exception the caller can catch by type. Each known
 * code gives a new instance of its own ApiException subclass, so no two calls share an object, and
 * anything else comes back as the base type. Matching is an exact, case-sensitive String switch,
 * so "PaymentNotFound" differs from "paymentNotFound" and is treated as unknown.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.EnforcementAreaNotFound;
import com.seldavan.sdk.iparque.exceptions.InvalidActivateDeviceException;
import com.seldavan.sdk.iparque.exceptions.InvalidClientAddressException;
import com.seldavan.sdk.iparque.exceptions.InvalidClientNameException;
import com.seldavan.sdk.iparque.exceptions.InvalidLocalityException;
import com.seldavan.sdk.iparque.exceptions.InvalidTaxPayerIdentificationNumberException;
import com.seldavan.sdk.iparque.exceptions.InvalidZipCodeException;
import com.seldavan.sdk.iparque.exceptions.MissingSupervisorsException;
import com.seldavan.sdk.iparque.exceptions.NoLabelNumberAvailableException;
import com.seldavan.sdk.iparque.exceptions.OffenceAlreadyExistsException;
import com.seldavan.sdk.iparque.exceptions.PaymentNotAvailableToGenerateInvoiceException;
import com.seldavan.sdk.iparque.exceptions.PaymentNotFoundException;
import com.seldavan.sdk.iparque.exceptions.RequiredBirthdateException;
import com.seldavan.sdk.iparque.exceptions.RequiredClientAddressException;
import com.seldavan.sdk.iparque.exceptions.RequiredClientLocalityException;
import com.seldavan.sdk.iparque.exceptions.RequiredClientNameException;
import com.seldavan.sdk.iparque.exceptions.RequiredClientZipCodeException;
import com.seldavan.sdk.iparque.exceptions.RequiredTaxPayerIdentificationNumberException;
import com.seldavan.sdk.iparque.exceptions.VehicleCannotBeUnblockedException;

/**
 * <p>Maps an API error code to its exception. The code is the exception's simple name without
 * the "Exception" suffix, starting in lower case; an unknown code gives a plain
 * {@link ApiException} carrying the code. Never returns null.</p>
 */
public final class ApiExceptionFactory {

    /**
     * Only the static newInstance is used, so no instance is ever created.
     */
    private ApiExceptionFactory() {
    }

    /**
     * Returns the exception rather than throwing it, so the caller chooses whether to throw it,
     * wrap it or only show its message.
     */
    public static ApiException newInstance(String code) {
        // A switch on a null String throws NullPointerException, so a missing code is handled
        // here. It gets the base type with a null message.
        if (code == null) {
            return new ApiException(null);
        }
        // Each case compares the code with String.equals. A known code returns at once, so the
        // order of the cases does not change the result.
        switch (code) {
            // A case label must be a compile-time constant, so errorKey must stay a static final
            // String initialised with a literal, or this switch stops compiling.
            case NoLabelNumberAvailableException.errorKey:
                return new NoLabelNumberAvailableException();
            case "enforcementAreaNotFound":
                return new EnforcementAreaNotFound();
            case "offenceAlreadyExists":
                return new OffenceAlreadyExistsException();
            case "paymentNotAvailableToGenerateInvoice":
                return new PaymentNotAvailableToGenerateInvoiceException();
            case "paymentNotFound":
                return new PaymentNotFoundException();
            case "requiredBirthdate":
                return new RequiredBirthdateException();
            case "vehicleCannotBeUnblocked":
                return new VehicleCannotBeUnblockedException();
            case "invalidActivateDevice":
                return new InvalidActivateDeviceException();
            case "missingSupervisors":
                return new MissingSupervisorsException();
            case "requiredClientZipCode":
                return new RequiredClientZipCodeException();
            case "invalidZipCode":
                return new InvalidZipCodeException();
            case "requiredTaxPayerIdentificationNumber":
                return new RequiredTaxPayerIdentificationNumberException();
            case "invalidTaxPayerIdentificationNumber":
                return new InvalidTaxPayerIdentificationNumberException();
            case "requiredClientName":
                return new RequiredClientNameException();
            case "invalidClientName":
                return new InvalidClientNameException();
            case "requiredClientAddress":
                return new RequiredClientAddressException();
            case "invalidClientAddress":
                return new InvalidClientAddressException();
            case "requiredClientLocality":
                return new RequiredClientLocalityException();
            case "invalidLocality":
                return new InvalidLocalityException();
            // The code itself becomes the message, and ApiException treats its message as the text
            // shown to the user. For example, "paymentExpired" yields new
            // ApiException("paymentExpired"), and the user sees "paymentExpired".
            default:
                return new ApiException(code);
        }
    }
}
