/*
 * Applies the reply to removing one teach profile. Removed true drops the item at the captured
 * position from the activity's list, tells the adapter, and updates the empty state, while false
 * shows the generic error box. A JSONException is toasted and then shown as the error box, and the
 * wait dialog is dismissed after every path.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachProfileRemoveResponseListener implements com.android.volley.Response.Listener{
    public final TeachProfilesActivity teachProfilesActivity;
    /**
     * This is the index into teachProfilesActivity.profiles at the time the request was made. It
     * must still be in range when the reply arrives.
     */
    public final int position;
    public final ProgressDialog progressDialog;

    public TeachProfileRemoveResponseListener(TeachProfilesActivity teachProfilesActivity, int position, ProgressDialog progressDialog) {
        this.teachProfilesActivity = teachProfilesActivity;
        this.position = position;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            boolean isRemoved = response.getBoolean("Removed");
            if (isRemoved) {
                // Items after this one shift down by one; for example, removing index 2 of 5 moves
                // items 3 and 4 to 2 and 3.
                teachProfilesActivity.profiles.remove(position);
                teachProfilesActivity.adapter.notifyItemRemoved(position);
                teachProfilesActivity.adapter.notifyDataSetChanged();
	            teachProfilesActivity.updateEmptyState();
            } else {
                UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.get_data_error_title), teachProfilesActivity.getString(R.string.get_data_error_text));
            }
        } catch (JSONException e1) {
            Toast.makeText(teachProfilesActivity, e1.getMessage(), Toast.LENGTH_LONG).show();
            e1.printStackTrace();
            UiUtils.showMessageBox(teachProfilesActivity, teachProfilesActivity.getResources().getString(R.string.get_data_error_title), teachProfilesActivity.getString(R.string.get_data_error_text));
        }
        progressDialog.dismiss();
    }
}
