/*
 * Volley error callback for ReportActivity: hides the progress bar and shows the retry text and
 * button, the same steps the category and teacher detail error listeners take.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ReportActivity;

import android.view.View;

public class ReportProgressListener implements com.android.volley.Response.ErrorListener {
    public final ReportActivity activity;

    public ReportProgressListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
