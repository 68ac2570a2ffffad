/*
 * Error reply with a code, a message and a list of ErrorCodeResponse entries, which toString
 * flattens into a single line.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.List;

public class ErrorResponse {

    private String code;
    private List<ErrorCodeResponse> errors;
    private String msg;

    @Override
    public String toString() {
        // Builds msg(code) followed by the entry codes joined with commas. For msg "Bad", code
        // "400" and entries "E1" and "E2" it gives "Bad(400) | Errors: [E1, E2]", and with no
        // entries "Bad(400) | Errors: []".
        String errorsStr = "| Errors: [";

        if (hasErrors()) {
            // The flag keeps the separator off the first entry, so only the second and later codes
            // get a leading ", ".
            boolean first = true;
            for (ErrorCodeResponse code : errors) {
                errorsStr += (first ? code.getCode() : ", " + code.getCode());
                first = false;
            }
        }
        errorsStr += "]";

        return msg + "(" + code + ") " + errorsStr;
    }

    /**
     * True = has 1 or more errors
     * False = error response is empty or null
     */
    public boolean hasErrors() {
        return (errors != null && !errors.isEmpty());
    }

    public String getCode() {
        return code;
    }

    public List<ErrorCodeResponse> getErrors() {
        return errors;
    }

    public String getMessage() {
        return msg;
    }
}
