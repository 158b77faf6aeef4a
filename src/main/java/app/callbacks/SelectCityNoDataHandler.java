/*
 * When the city list request fails, shows the retry text and retry button and hides the progress
 * bar, leaving the screen ready for the user to try again.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SelectCityActivity;

import android.view.View;

public class SelectCityNoDataHandler implements com.android.volley.Response.ErrorListener
{
    public final SelectCityActivity activity;

    public SelectCityNoDataHandler(SelectCityActivity activity)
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
