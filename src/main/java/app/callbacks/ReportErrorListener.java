/*
 * Volley error handler for sending a report: hides the progress dialog, then shows the generic
 * data-error message box, ignoring the error's details and leaving the report activity open.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ReportActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class ReportErrorListener implements com.android.volley.Response.ErrorListener {
    public final ReportActivity activity;
    public final ProgressDialog dialog;

    public ReportErrorListener(ReportActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        dialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
