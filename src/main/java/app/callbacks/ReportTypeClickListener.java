/*
 * Records which report kind was tapped by copying the clicked view's tag into the activity's
 * selectedKindId.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ReportActivity;

import android.view.View;

public class ReportTypeClickListener implements View.OnClickListener {
    public final ReportActivity activity;

    public ReportTypeClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; a null tag fails on unboxing.
        activity.selectedKindId = (int) v.getTag();
    }
}
