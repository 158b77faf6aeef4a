/*
 * On a failed request from the teaching-profiles list, dismisses the progress dialog and shows the
 * generic data-error box. The text comes from activity.getString, which reads the same string
 * resource as the getResources() route.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class TeachProfilesErrorHandler implements com.android.volley.Response.ErrorListener
{
    public final TeachProfilesActivity activity;
    public final ProgressDialog progressDialog;

    public TeachProfilesErrorHandler(TeachProfilesActivity activity, ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        progressDialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title),
                activity.getString(R.string.get_data_error_text));
    }
}
