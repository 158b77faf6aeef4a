/*
 * Handles a failed upgrade-to-teacher request. It dismisses the progress dialog passed in at
 * construction, then shows the generic data-error message box with the shared error title and text
 * resources.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.UpgradeToTeacherActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class UpgradeToTeacherErrorHandler implements com.android.volley.Response.ErrorListener
{
    public final UpgradeToTeacherActivity activity;
    public final ProgressDialog progressDialog;

    public UpgradeToTeacherErrorHandler(UpgradeToTeacherActivity activity, ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        progressDialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title),
                activity.getResources().getString(R.string.get_data_error_text));
    }
}
