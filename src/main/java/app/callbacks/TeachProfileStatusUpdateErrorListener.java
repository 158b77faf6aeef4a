/*
 * Volley error listener for a status update on TeachProfilesActivity. The screen and its wait
 * dialog are set once at construction, and every failure, whatever its VolleyError, ends in one
 * generic message box.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;

/**
 * On any failure, dismisses the wait dialog first and then shows the generic data error box.
 */
public class TeachProfileStatusUpdateErrorListener implements com.android.volley.Response.ErrorListener {
    public final TeachProfilesActivity teachProfilesActivity;
    public final ProgressDialog progressDialog;

    public TeachProfileStatusUpdateErrorListener(TeachProfilesActivity teachProfilesActivity, ProgressDialog progressDialog) {
        this.teachProfilesActivity = teachProfilesActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The dialog goes first so the spinner does not stay on top of the message box.
        progressDialog.dismiss();
        UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.get_data_error_title), teachProfilesActivity.getString(R.string.get_data_error_text));
    }
}
