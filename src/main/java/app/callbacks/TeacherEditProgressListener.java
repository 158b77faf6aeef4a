/*
 * Volley error callback for saving the teacher's profile from TeacherEditInformationActivity. It
 * dismisses the progress dialog passed in, then shows the data-error message box. The session
 * holder is left as it was; TeacherInfoEditor updates it only on a successful save.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherEditInformationActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class TeacherEditProgressListener implements com.android.volley.Response.ErrorListener {
    public final TeacherEditInformationActivity activity;
    public final ProgressDialog progressDialog;

    public TeacherEditProgressListener(TeacherEditInformationActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        progressDialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
