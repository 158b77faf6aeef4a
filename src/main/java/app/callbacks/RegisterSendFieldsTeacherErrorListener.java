/*
 * Volley error listener of the send-fields request. The screen and its already-shown progress
 * dialog are fixed at construction, and any VolleyError ends the wait and reports one generic data
 * error.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendFieldsActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import app.ui.UiUtils;

/**
 * Error callback for the send-fields request. It closes the progress dialog and shows the generic
 * data-error message box. The error details are not read.
 */
public class RegisterSendFieldsTeacherErrorListener implements ErrorListener {
	private final ProgressDialog dialog;
	private final RegisterSendFieldsActivity activity;

	public RegisterSendFieldsTeacherErrorListener(final RegisterSendFieldsActivity activity, final ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override public void onErrorResponse(final VolleyError error) {
		// Dismiss first so the loading dialog does not stay on screen over the message box.
		dialog.dismiss();
		// Both texts come from the screen's resources, so the box reads the same for every kind of
		// failure.
		UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
	}
}
