package com.seldavan.iparque.enforcer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import com.seldavan.iparque.enforcer.data.TicketLanguage;
import com.seldavan.iparque.enforcer.datasources.TicketLanguagesDataSource;

import java.util.List;

/**
 * This class represents a dialog window listing the languages in which a ticket can be
 * issued. Once the user selects one of the available languages the callback method is called.
 * 
 */
public class TicketLanguageDialog extends DialogFragment {

	private TicketLanguageDialogListener mListener;
	private List<TicketLanguage> ticketLanguages;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final TicketLanguagesDataSource ticketLanguagesDataSource = new TicketLanguagesDataSource(getActivity());
		ticketLanguagesDataSource.open();
		// The languages are loaded once each time the dialog is built. Their list order defines
		// which item each click position refers to.
		ticketLanguages = ticketLanguagesDataSource.getAll();
		ticketLanguagesDataSource.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.ticket_language);

		// Each entry is displayed using its toString() value.
		final ArrayAdapter<TicketLanguage> arrayAdapter = new ArrayAdapter<TicketLanguage>(getActivity(),
				android.R.layout.select_dialog_item, ticketLanguages);

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// The position indexes the same list that was given to the adapter. The listener
				// receives the language code, not the position.
				mListener.onDialogClick(ticketLanguages.get(position).getCode());
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * The host activity must implement TicketLanguageDialogListener. Otherwise mListener stays
	 * null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the TicketLanguageDialogListener so we can send events to the host
			mListener = (TicketLanguageDialogListener) activity;
		} catch (ClassCastException ex) {
			// The activity doesn't implement the interface
			ex.printStackTrace();
		}
	}
}
