package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;

/**
 * Closes the settings wait dialog, then shows the generic error box. The error itself is ignored.
 */
public class SettingsErrorListener implements i1.p_2.a_2{
    public final SettingsActivity settingsActivity;
    public final ProgressDialog progressDialog;

    public SettingsErrorListener(SettingsActivity settingsActivity, ProgressDialog progressDialog) {

        this.settingsActivity = settingsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void b(i1.s_2 error) {
        progressDialog.dismiss();
        UiUtils.showMessageBox(settingsActivity, settingsActivity.getResources().getString(R.string.get_data_error_title), settingsActivity.getResources().getString(R.string.get_data_error_text));
    }
}
