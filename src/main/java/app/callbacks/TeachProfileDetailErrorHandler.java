/*
 * Handles a failed request on the teaching-profile detail screen. It dismisses the progress dialog
 * supplied at construction, then shows the generic data-error message box built from the shared
 * error title and text resources.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class TeachProfileDetailErrorHandler implements com.android.volley.Response.ErrorListener
{
    public final TeachProfileDetailActivity activity;
    public final ProgressDialog progressDialog;

    public TeachProfileDetailErrorHandler(TeachProfileDetailActivity activity, ProgressDialog progressDialog)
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
