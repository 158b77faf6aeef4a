/*
 * Applies the reply to a disable request for one teaching profile. When "Disabled" is true, the
 * profile at the stored list position takes the reply's status id and name in place, and the
 * adapter and empty state are refreshed; otherwise, or on any exception, the generic data-error
 * box is shown.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.models.TeachProfileItem;
import app.ui.UiUtils;

import org.json.JSONObject;

public class TeachProfilesResponseListener implements com.android.volley.Response.Listener {

    public final TeachProfilesActivity activity;
    /**
     * Index into activity.profiles, captured when the request was made; if the list changed
     * meanwhile it may point at another profile, and an out-of-range index throws and is caught
     * below.
     */
    public final int position;
    public final ProgressDialog dialog;

    public TeachProfilesResponseListener(TeachProfilesActivity activity, int position, ProgressDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reader = (JSONObject) response;
        try {
            final boolean disabled = reader.getBoolean("Disabled");
            final int statusId = reader.getInt("StatusId");
            final String statusName = reader.getString("StatusName");

            if (disabled) {
                TeachProfileItem profile = activity.profiles.get(position);
                profile.statusId = statusId;
                profile.statusName = statusName;
                // The item is edited in place, so the adapter must be told the data changed before
                // the list shows the new status.
                activity.adapter.notifyDataSetChanged();
                activity.updateEmptyState();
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
