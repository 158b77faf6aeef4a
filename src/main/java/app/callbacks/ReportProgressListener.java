package app.callbacks;

import ali.rezaee.teacherz.Activities.ReportActivity;

import android.view.View;

/**
 * Shows the retry text and button and hides the progress bar on the report screen.
 */
public class ReportProgressListener implements i1.p_2.a_2 {
    public final ReportActivity activity;

    public ReportProgressListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 response) {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
