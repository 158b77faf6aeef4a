/*
 * On a failed payments request, shows the activity's retry text and retry button and hides its
 * progress bar, so the user can start the load again.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.PaymentsActivity;

import android.view.View;

public class PaymentsNoDataHandler implements com.android.volley.Response.ErrorListener
{
    public final PaymentsActivity activity;

    public PaymentsNoDataHandler(PaymentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        activity.retryTextView.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
