/*
 * Volley error callback for sending a suggestion from SuggestionsActivity. It closes the progress
 * dialog passed in at construction, then shows the data-error message box from string resources.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SuggestionsActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class SuggestionProgressListener implements com.android.volley.Response.ErrorListener {
    public final SuggestionsActivity activity;
    public final ProgressDialog progressDialog;

    public SuggestionProgressListener(SuggestionsActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        // SuggestionSender takes a ProgressDialog the same way and dismisses it on each of its
        // paths too.
        progressDialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
