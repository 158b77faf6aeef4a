/*
 * Applies the response to a settings-screen request whose result is an IsSeen flag. When the flag
 * is true, it sets the activity's messagesSeen flag, zeroes the session's unseen-message count and
 * shows the saved message. A false flag or a parse failure shows the generic data-error box
 * instead. The progress dialog is dismissed after each of these outcomes.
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

public class SettingsSuccessHandler implements com.android.volley.Response.Listener
{
    public final SettingsActivity activity;
    public final ProgressDialog progressDialog;

    public SettingsSuccessHandler(SettingsActivity activity, ProgressDialog progressDialog)
    {
        this.activity = activity;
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
            boolean isSeen = jsonResult.getBoolean("IsSeen");
            if (isSeen)
            {
                activity.messagesSeen = true;
                // Zeroing the shared counter here means later readers of the session see no unseen
                // messages without making another request.
                Global.sessionHolder.countUnseenMessages = 0;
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
        // Runs after the success, refusal and JSONException paths alike.
        progressDialog.dismiss();
    }
}
