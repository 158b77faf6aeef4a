/*
 * Reacts to a failed profile-list request by hiding the activity's progress bar and showing its
 * retry text and retry button in its place. The activity's view fields are read on each call.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class TeachProfilesViewsListener implements ErrorListener {
	private final TeachProfilesActivity activity;

	public TeachProfilesViewsListener(final TeachProfilesActivity activity) {
		this.activity = activity;
	}

	@Override public void onErrorResponse(final VolleyError error) {
		//show the retry views and hide the progress bar
		activity.retryText.setVisibility(View.VISIBLE);
		activity.retryButton.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.GONE);
	}

}
