/*
 * Volley error handler for the profiles screen: any failure hides the progress dialog and shows
 * the generic data-error message box, ignoring the error's details and leaving the list as it was.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class TeachProfilesErrorListener implements com.android.volley.Response.ErrorListener {

    public final TeachProfilesActivity activity;
    public final ProgressDialog dialog;

    public TeachProfilesErrorListener(TeachProfilesActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        dialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
    }
}
