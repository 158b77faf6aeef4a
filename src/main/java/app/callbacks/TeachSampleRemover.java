/*
 * Handles the server's reply to a request to delete one teaching sample from the profile detail
 * screen. When Removed is true, it drops the row at the stored position from the shared sample
 * list and its adapter, refreshes the sample tab's empty view and marks the sample and profile as
 * changed. A false flag shows the data-error box, and so does a reply whose Removed field cannot
 * be read.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the sample at position once the server confirms the delete.
 */
public class TeachSampleRemover implements com.android.volley.Response.Listener {
    public final TeachProfileDetailActivity activity;
    public final int position;
    public final ProgressDialog progressDialog;

    public TeachSampleRemover(TeachProfileDetailActivity activity, int position, ProgressDialog progressDialog) {
        this.activity = activity;
        this.position = position;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes a JSON object reply; getBoolean throws JSONException when Removed is
        // missing or not readable as a boolean, and that lands in the catch below.
        JSONObject json = (JSONObject) response;
        try {
            if (json.getBoolean("Removed")) {
                // position must still index the same item in Global.teachSampleList. Both that list
                // and Global.teachSampleAdapter are updated with it.
                Global.teachSampleList.remove(position);
                Global.teachSampleAdapter.notifyItemRemoved(position);
                Global.teachSampleAdapter.notifyDataSetChanged();
                // sampleChanged and Global.profileChanged are set only on a confirmed removal.
                activity.sampleFragment.sampleChanged = true;
                activity.sampleFragment.updateEmptyView();
                Global.profileChanged = true;
            } else {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
            }
        } catch (JSONException e) {
            // A malformed reply shows the parser's message as a toast, then the same error box a
            // refusal shows.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
        }
        // Runs after removal, refusal or a JSON error.
        progressDialog.dismiss();
    }
}
