/*
 * Applies the reply to cancelling a teach profile. The reply carries Canceled, StatusId and
 * StatusName. When Canceled is true, the profile at the captured position takes the new status id
 * and name, the adapter is refreshed and the empty state updated. When Canceled is false nothing
 * changes and no message is shown. Any exception, including an out-of-range position, is toasted
 * and shown as the error box, and the wait dialog is dismissed after either path.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;
import app.models.TeachProfileItem;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

public class TeachProfileStatusUpdateListener implements com.android.volley.Response.Listener  {
    public final TeachProfilesActivity teachProfilesActivity;
    public final int position;
    public final ProgressDialog progressDialog;

    public TeachProfileStatusUpdateListener(TeachProfilesActivity teachProfilesActivity, int position, ProgressDialog progressDialog) {
        this.teachProfilesActivity = teachProfilesActivity;
        this.position = position;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            boolean canceled = response.getBoolean("Canceled");
            // The status fields are read even when Canceled is false, so every reply must contain
            // them.
            int statusId = response.getInt("StatusId");
            String statusName = response.getString("StatusName");

            if (canceled) {
                TeachProfileItem profile = teachProfilesActivity.profiles.get(position);
                profile.statusId = statusId;
                profile.statusName = statusName;
                teachProfilesActivity.adapter.notifyDataSetChanged();
				teachProfilesActivity.updateEmptyState();
            }
        } catch (Exception e) {
            Toast.makeText(teachProfilesActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.get_data_error_title), teachProfilesActivity.getString(R.string.get_data_error_text));
        }
        progressDialog.dismiss();
    }
}
