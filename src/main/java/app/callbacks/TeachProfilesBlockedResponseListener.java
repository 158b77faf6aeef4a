/*
 * Shows why a teaching profile is blocked, using the reply to a block-cause request. When "CanGet"
 * is true, the server's "CauseText" is shown, or a built-in no-cause message if that text is
 * empty; when false, the generic data-error box appears. Any exception gets a toast and the same
 * error box, and the progress dialog is hidden in each handled case.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONObject;

public class TeachProfilesBlockedResponseListener implements com.android.volley.Response.Listener {

    public final TeachProfilesActivity activity;
    public final ProgressDialog dialog;

    public TeachProfilesBlockedResponseListener(TeachProfilesActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reader = (JSONObject) response;
        try {
            final boolean canGet = reader.getBoolean("CanGet");
            // CauseText is read before CanGet is checked, so a reply missing it fails even when
            // CanGet is false.
            final String causeText = reader.getString("CauseText");

            if (canGet) {

                if (!causeText.isEmpty()) {
                    UiUtils.showMessageBox(activity, causeText, "");
                } else {
                    String message = activity.getResources().getString(R.string.teach_profile_blocked_no_cause_text);
                    UiUtils.showMessageBox(activity, message, "");
                }
            } else {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
            }
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
        }
        dialog.dismiss();
    }
}
