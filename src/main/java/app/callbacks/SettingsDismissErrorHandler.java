/*
 * Handles a failed settings request by dismissing the progress dialog opened for it and then
 * showing the generic data-error message box. Its body matches the one in the settings failure
 * handler.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class SettingsDismissErrorHandler implements com.android.volley.Response.ErrorListener
{
    public final SettingsActivity activity;
    public final ProgressDialog progressDialog;

    public SettingsDismissErrorHandler(SettingsActivity activity, ProgressDialog progressDialog)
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
