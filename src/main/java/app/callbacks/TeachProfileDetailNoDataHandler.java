package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;

import android.view.View;

/**
 * On failure, hides the loading spinner and shows the retry message and button.
 */
public class TeachProfileDetailNoDataHandler implements i1.p_2.a_2
{
    public final TeachProfileDetailActivity activity;

    public TeachProfileDetailNoDataHandler(TeachProfileDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 error)
    {
        activity.retryMessage.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.loadProgress.setVisibility(View.GONE);
    }
}
