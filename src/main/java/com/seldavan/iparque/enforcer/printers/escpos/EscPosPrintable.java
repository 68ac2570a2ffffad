/*
 * Contract for a ticket that takes JSON layout data and returns printer command bytes.
 */
package com.seldavan.iparque.enforcer.printers.escpos;

import org.json.JSONException;
import org.json.JSONObject;

public interface EscPosPrintable {

    void setTicketJson(JSONObject data) throws JSONException;

    byte[] getCommands();
}
