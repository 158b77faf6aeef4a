package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;

import android.view.View;

/**
 * Replaces the progress bar with the retry text and button on the teacher detail screen.
 */
public class TeacherDetailProgressListener implements i1.p_2.a_2 {
    public final TeacherDetailActivity activity;

    public TeacherDetailProgressListener(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 response) {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
