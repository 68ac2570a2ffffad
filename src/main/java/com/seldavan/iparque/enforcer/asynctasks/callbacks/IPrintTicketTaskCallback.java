/*
 * ZebraTicketTask invokes this with the ticket language and decoded String payload.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface IPrintTicketTaskCallback {
	void processTicketResponse(String ticketLanguage, Object response);
}
