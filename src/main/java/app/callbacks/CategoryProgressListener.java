/*
 * Volley error callback for SelectCategoryActivity: on any failed request it hides the progress
 * bar and shows the retry text and button.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SelectCategoryActivity;

import android.view.View;

public class CategoryProgressListener implements com.android.volley.Response.ErrorListener {
    public final SelectCategoryActivity activity;

    public CategoryProgressListener(SelectCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        // Only visibility changes here; the activity's category lists are left as they were.
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
