package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;

import android.view.View;

import app.network.ErrorResponse;
import app.network.Response.ErrorCallback;

/**
 * On request failure, the progress bar is replaced by the retry text and button. The error details
 * are not inspected.
 */
public class TeachProfilesViewsListener implements ErrorCallback {
	private final TeachProfilesActivity activity;

	public TeachProfilesViewsListener(final TeachProfilesActivity activity) {
		this.activity = activity;
	}

	@Override public void onErrorResponse(final ErrorResponse error) {
		//show the retry views and hide the progress bar
		activity.retryText.setVisibility(View.VISIBLE);
		activity.retryButton.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.GONE);
	}

}
