package com.seldavan.iparque.enforcer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * This class represents a dialog window listing the two ways the spots of a street can be
 * numbered: ascending (position 0) and descending (position 1). Once the user selects one the
 * listener receives the position.
 * 
 */
public class StreetNumberingDialog extends DialogFragment {

	private StreetNumberingDialogListener mListener;

	/**
	 * Used when the dialog is recreated; the listener is then the host activity.
	 */
	public StreetNumberingDialog() {
	}

	public StreetNumberingDialog(StreetNumberingDialogListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.street_numbering);

		// The items are listed in the order of StreetSectionEnforcementNumberingType, so position
		// + 1 is the numbering type id.
		builder.setItems(R.array.street_numbering_types, (dialog, position) -> {
			if (mListener != null) {
				mListener.onDialogClick(position);
			}
		});

		return builder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (mListener == null && context instanceof StreetNumberingDialogListener) {
			mListener = (StreetNumberingDialogListener) context;
		}
	}
}
