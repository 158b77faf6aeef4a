package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

/**
 * Closes the teach profile screen's progress dialog, then shows the generic data error box.
 */
public class TeachProfileProgressListener implements com.android.volley.Response.ErrorListener {
    public final TeachProfileDetailActivity activity;
    public final ProgressDialog progressDialog;

    public TeachProfileProgressListener(TeachProfileDetailActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        progressDialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
    }
}
