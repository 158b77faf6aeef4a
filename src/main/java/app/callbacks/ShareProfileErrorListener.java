/*
 * Handles a failed profile-share request. It closes the progress dialog the activity opened for
 * the request, then shows the generic get-data error message box.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ShareProfileActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import app.ui.UiUtils;

public class ShareProfileErrorListener implements ErrorListener {
	private final ProgressDialog dialog;
	private final ShareProfileActivity activity;

	public ShareProfileErrorListener(final ShareProfileActivity activity, final ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override public void onErrorResponse(final VolleyError error) {
		// Dismissed first so the spinner does not stay over the error box.
		dialog.dismiss();
		UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
	}
}
