/*
 * When the request for the visit statistics profile list fails, shows the retry text and retry
 * button and hides the progress bar, so the user can start the load again.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.VisitStatisticTeachProfileActivity;

import android.view.View;

public class VisitStatisticTeachProfileNoDataHandler implements com.android.volley.Response.ErrorListener
{
    public final VisitStatisticTeachProfileActivity activity;

    public VisitStatisticTeachProfileNoDataHandler(VisitStatisticTeachProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
