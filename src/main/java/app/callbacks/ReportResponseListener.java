/*
 * Handles the server's reply to a submitted report. The reply must be a JSONObject with a boolean
 * "Saved": true shows a sent confirmation and closes the report activity, while false shows the
 * generic data-error box and keeps it open.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ReportActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportResponseListener implements com.android.volley.Response.Listener {
    public final ReportActivity activity;
    public final ProgressDialog dialog;

    public ReportResponseListener(ReportActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reader = (JSONObject) response;
        try {

            // A missing or non-boolean "Saved" throws JSONException and lands in the catch, which
            // shows the error toast and the data-error box.
            final boolean saved = reader.getBoolean("Saved");
            if (saved) {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.report_sent_title), activity.getResources().getString(R.string.report_sent_text));
                activity.finish();
            } else {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
        }
        // Runs after each handled outcome, whether success, refusal or parse failure, so the
        // progress dialog is hidden in all three.
        dialog.dismiss();
    }
}
