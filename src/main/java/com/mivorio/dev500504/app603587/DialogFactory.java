/*
 * Builds the About dialog: the app's name as title, the about text as message, and an OK button
 * with no listener, so it only closes the dialog.
 */
package com.mivorio.dev500504.app603587;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class DialogFactory {
	// The About dialog.
	public static Dialog create(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
