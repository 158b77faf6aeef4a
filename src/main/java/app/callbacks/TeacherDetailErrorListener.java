/*
 * Volley error handler for the teacher detail screen: dismisses the progress dialog first, then
 * shows the generic data-error message box over the detail activity, whatever the failure.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class TeacherDetailErrorListener implements com.android.volley.Response.ErrorListener {
    public final TeacherDetailActivity activity;
    public final ProgressDialog dialog;

    public TeacherDetailErrorListener(TeacherDetailActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        dialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
