/*
 * Handles the RemoveAllBookmarks reply. IsRemoved true sets the settings activity's
 * bookmarksRemoved flag and shows the saved message with empty text, while false shows the generic
 * error box. A missing or non-boolean IsRemoved raises JSONException, which shows an error toast
 * and the same error box.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveBookmarksResponseListener implements com.android.volley.Response.Listener{
    public final SettingsActivity settingsActivity;
    public final ProgressDialog progressDialog;

    public RemoveBookmarksResponseListener(SettingsActivity settingsActivity, ProgressDialog progressDialog) {
        this.settingsActivity = settingsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;

        try {
            boolean isRemoved = response.getBoolean("IsRemoved");
            if (isRemoved) {
                // Only this branch sets the flag. The false and exception paths leave it as it
                // was.
                settingsActivity.bookmarksRemoved = true;
                UiUtils.showMessageBox(settingsActivity, settingsActivity.getString(R.string.your_request_saved_text), "");
            } else {
                UiUtils.showMessageBox(settingsActivity, settingsActivity.getString(R.string.get_data_error_title), settingsActivity.getString(R.string.get_data_error_text));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            ErrorToaster.showError(e1, settingsActivity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(settingsActivity, settingsActivity.getResources().getString(R.string.get_data_error_title), settingsActivity.getResources().getString(R.string.get_data_error_text));
        }
        // This sits outside the try, so the wait dialog closes on every path, including after a
        // JSONException.
        progressDialog.dismiss();
    }
}
