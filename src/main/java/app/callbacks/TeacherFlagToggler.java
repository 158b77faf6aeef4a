/*
 * Volley success callback after a bookmark request on TeacherDetailActivity. When the reply's
 * IsSet is true, it flips the activity's isBookmark flag and redraws the icon; otherwise it shows
 * the data-error box. A JSON error is printed, toasted and also shown as that box.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherFlagToggler implements com.android.volley.Response.Listener {
    public final TeacherDetailActivity activity;
    public final ProgressDialog progressDialog;

    public TeacherFlagToggler(TeacherDetailActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            boolean isSet = json.getBoolean("IsSet");
            if (isSet) {
                // The new value is the inverse of the local one; the reply carries only success,
                // not the resulting state.
                activity.isBookmark = !activity.isBookmark;
                activity.updateBookmarkIcon();
            } else {
                UiUtils.showMessageBox(activity, activity.getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
        }
        // Outside the try, so the dialog closes on success, failure and JSON errors alike.
        progressDialog.dismiss();
    }
}
