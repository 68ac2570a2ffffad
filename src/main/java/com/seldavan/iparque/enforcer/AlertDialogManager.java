package com.seldavan.iparque.enforcer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows simple alert dialogs: a title, a message and the buttons that close them. An empty title
 * shows no title bar.
 */
public class AlertDialogManager {

	/**
	 * One button, which dismisses the dialog.
	 */
	public static void showAlertDialog(Context context, String title, String message, String button) {
		showAlertDialogWithDismissAction(context, title, message, button, null);
	}

	/**
	 * One button, which dismisses the dialog. The listener, when given, runs whenever the dialog
	 * is dismissed, by the button or otherwise.
	 */
	public static void showAlertDialogWithDismissAction(Context context, String title, String message,
			String button, DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, (dialog, which) -> dialog.dismiss())
				.create();

		if (onDismissListener != null) {
			alertDialog.setOnDismissListener(onDismissListener);
		}

		alertDialog.show();
	}

	/**
	 * Two buttons. Each one dismisses the dialog and then calls its listener, if any, with the
	 * button's view.
	 */
	public static void showCustomAlertDialog(Context context, String title, String message,
			String negativeButton, View.OnClickListener negativeListener,
			String positiveButton, View.OnClickListener positiveListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(negativeButton, (dialog, which) -> {
					dialog.dismiss();
					if (negativeListener != null) {
						negativeListener.onClick(((AlertDialog) dialog).getButton(which));
					}
				})
				.setPositiveButton(positiveButton, (dialog, which) -> {
					dialog.dismiss();
					if (positiveListener != null) {
						positiveListener.onClick(((AlertDialog) dialog).getButton(which));
					}
				})
				.show();
	}
}
