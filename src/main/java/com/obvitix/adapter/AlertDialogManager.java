/*
 * Builds the dialog from the given title and message. A non-null status picks the info or alert
 * icon, and a null status leaves the dialog with no icon. OK only dismisses it, and show() builds
 * and displays it in one step.
 */
package com.obvitix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows a simple alert with an OK button; status true marks success, false failure. */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (status != null) {
			builder.setIcon(status ? android.R.drawable.ic_dialog_info
					: android.R.drawable.ic_dialog_alert);
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
