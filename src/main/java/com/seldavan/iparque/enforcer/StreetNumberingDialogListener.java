package com.seldavan.iparque.enforcer;

/**
 * This interface is used to notify events on instances of the {@link StreetNumberingDialog}
 * dialog window.
 * 
 */
public interface StreetNumberingDialogListener {
	/**
	 * This method is called when an item of the dialog is clicked.
	 * 
	 * @param position The zero based index of the selected item.
	 */
	public void onDialogClick(int position);
}
