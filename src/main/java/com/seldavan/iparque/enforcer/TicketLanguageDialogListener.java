package com.seldavan.iparque.enforcer;

/**
* This interface is used to notify events on instances of the {@link TicketLanguageDialog} dialog
*  window.
* 
*/
public interface TicketLanguageDialogListener {
	
	/**
	 * This method is called when an item of the dialog is clicked.
	 * 
	 * @param id The language code.
	 */
	public void onDialogClick(String id);
}
