/*
 * Volley success callback for a submitted suggestion. It reads Saved from the JSON reply: when
 * true, it shows a sent message and finishes SuggestionsActivity, and when false, a resend
 * message. The progress dialog is dismissed on every path, including a JSON error, which is also
 * printed and toasted.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SuggestionsActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionSender implements com.android.volley.Response.Listener {
    public final SuggestionsActivity activity;
    public final ProgressDialog progressDialog;

    public SuggestionSender(SuggestionsActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            boolean addSuggestionsResult = json.getBoolean("Saved");
            if (addSuggestionsResult) {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.suggestions_sent_title), activity.getResources().getString(R.string.suggestions_sent_text));
                // Once the sent box is requested the activity finishes, so the user does not stay
                // on the form.
                activity.finish();
            } else {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.suggestions_resend_title), activity.getResources().getString(R.string.suggestions_resend_text));
            }
            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            // Needed here as well because the dismiss inside the try is skipped when getBoolean
            // throws.
            progressDialog.dismiss();
        }
    }
}
