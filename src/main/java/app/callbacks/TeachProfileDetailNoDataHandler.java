/*
 * When the profile-detail data request fails, shows the retry message and retry button and hides
 * the loading progress view, leaving the screen ready for the user to try again.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;

import android.view.View;

public class TeachProfileDetailNoDataHandler implements com.android.volley.Response.ErrorListener
{
    public final TeachProfileDetailActivity activity;

    public TeachProfileDetailNoDataHandler(TeachProfileDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        activity.retryMessage.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.loadProgress.setVisibility(View.GONE);
    }
}
