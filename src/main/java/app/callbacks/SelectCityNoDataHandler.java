package app.callbacks;

import ali.rezaee.teacherz.Activities.SelectCityActivity;

import android.view.View;

/**
 * On failure, swaps the progress bar for the retry text and button so the user can reload the city
 * list.
 */
public class SelectCityNoDataHandler implements i1.p_2.a_2
{
    public final SelectCityActivity activity;

    public SelectCityNoDataHandler(SelectCityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 error)
    {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
