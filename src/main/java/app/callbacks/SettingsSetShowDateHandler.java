/*
 * Confirms a change to the date-display preference. The kind the user chose is captured at
 * construction and copied into the shared settings holder only when the response's IsSet flag is
 * true. Either way, a message box reports the outcome, and the progress dialog is dismissed at the
 * end.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsSetShowDateHandler implements com.android.volley.Response.Listener
{
    public final SettingsActivity activity;
    public final int showDateKind;
    public final ProgressDialog progressDialog;

    public SettingsSetShowDateHandler(SettingsActivity activity, int showDateKind, ProgressDialog
            progressDialog)
    {
        this.activity = activity;
        this.showDateKind = showDateKind;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object result)
    {
        JSONObject jsonResult = (JSONObject)result;
        try
        {
            String title;
            String text;
            // A missing IsSet key throws before any title is chosen and lands in the catch, which
            // leaves the shared showDateKind unchanged.
            boolean isSet = jsonResult.getBoolean("IsSet");
            if (isSet)
            {
                Global.settingsHolder.showDateKind = showDateKind;
                title = activity.getString(R.string.your_request_saved_text);
                text = "";
            }
            else
            {
                title = activity.getString(R.string.get_data_error_title);
                text = activity.getString(R.string.get_data_error_text);
            }
            UiUtils.showMessageBox(activity, title, text);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title),
                    activity.getResources().getString(R.string.get_data_error_text));
        }
        // Outside the try/catch, so the dialog closes after success, refusal and parse failure
        // alike.
        progressDialog.dismiss();
    }
}
