/*
 * When the visit statistics request fails, shows the retry text and retry button and hides the
 * progress bar, so the user can trigger the load again.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.VisitStatisticActivity;

import android.view.View;

public class VisitStatisticNoDataHandler implements com.android.volley.Response.ErrorListener
{
    public final VisitStatisticActivity activity;

    public VisitStatisticNoDataHandler(VisitStatisticActivity activity)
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
