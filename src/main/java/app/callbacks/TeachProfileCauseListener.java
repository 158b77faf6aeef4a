/*
 * Shows the reason behind a teach profile's outcome, taken from a reply with CanGet and CauseText.
 * When CanGet is true the box shows CauseText as its title, or a fixed no-cause string if the text
 * is empty; when false the generic error box appears. Any exception, not only JSON ones, is
 * toasted and followed by the error box, and the wait dialog is dismissed at the end.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

public class TeachProfileCauseListener implements com.android.volley.Response.Listener {
    public final TeachProfilesActivity teachProfilesActivity;
    public final ProgressDialog progressDialog;

    public TeachProfileCauseListener(TeachProfilesActivity teachProfilesActivity, ProgressDialog progressDialog) {
        this.teachProfilesActivity = teachProfilesActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            final boolean canGet = response.getBoolean("CanGet");
            // CauseText is read before CanGet is checked, so a reply without it fails even when
            // CanGet is false.
            final String causeText = response.getString("CauseText");
            if (canGet) {
                // For example, a CauseText of "" shows the built-in no-cause text.
                if (!causeText.isEmpty()) {
                    UiUtils.showMessageBox(teachProfilesActivity, causeText, "");
                } else {
                    UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.teach_profile_rejected_no_cause_text), "");
                }
            } else {
                UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.get_data_error_title), teachProfilesActivity.getString(R.string.get_data_error_text));
            }
        } catch (Exception e2) {
            Toast.makeText(teachProfilesActivity, e2.getMessage(), Toast.LENGTH_LONG).show();
            e2.printStackTrace();
            UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.get_data_error_title), teachProfilesActivity.getString(R.string.get_data_error_text));
        }
        progressDialog.dismiss();
    }
}
