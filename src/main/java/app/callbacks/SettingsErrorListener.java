/*
 * Volley error callback for settings requests such as bookmark removal. It closes the shared wait
 * dialog and then shows the generic get-data error box, whatever the VolleyError was.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;

public class SettingsErrorListener implements com.android.volley.Response.ErrorListener{
    public final SettingsActivity settingsActivity;
    public final ProgressDialog progressDialog;

    public SettingsErrorListener(SettingsActivity settingsActivity, ProgressDialog progressDialog) {

        this.settingsActivity = settingsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The dialog is dismissed before the box so the wait dialog from the request does not stay
        // open.
        progressDialog.dismiss();
        UiUtils.showMessageBox(settingsActivity, settingsActivity.getResources().getString(R.string.get_data_error_title), settingsActivity.getResources().getString(R.string.get_data_error_text));
    }
}
