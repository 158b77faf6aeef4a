/*
 * Volley error callback for TeacherDetailActivity's detail request: it hides the progress bar and
 * shows the retry text and button, touching none of the Global lists.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;

import android.view.View;

public class TeacherDetailProgressListener implements com.android.volley.Response.ErrorListener {
    public final TeacherDetailActivity activity;

    public TeacherDetailProgressListener(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
