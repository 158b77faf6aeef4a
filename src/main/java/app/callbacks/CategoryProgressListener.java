package app.callbacks;

import ali.rezaee.teacherz.Activities.SelectCategoryActivity;

import android.view.View;

/**
 * Shows the retry text and button and hides the progress bar on the category screen.
 */
public class CategoryProgressListener implements i1.p_2.a_2 {
    public final SelectCategoryActivity activity;

    public CategoryProgressListener(SelectCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 response) {
        activity.retryText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
