/*
 * Handles the server's reply to sending a teaching profile. If Saved is true, it returns RESULT_OK
 * to the caller, finishes the activity and shows the profile-sent message. If Saved is false, it
 * keeps the screen open and asks the user to resend. The progress dialog is dismissed on the
 * saved, not-saved and parse-failure paths.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachProfileDetailSuccessHandler implements com.android.volley.Response.Listener
{
    public final TeachProfileDetailActivity activity;
    public final ProgressDialog progressDialog;

    public TeachProfileDetailSuccessHandler(TeachProfileDetailActivity activity, ProgressDialog progressDialog)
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
            // A missing "Saved" key goes to the catch, which shows a toast and closes the dialog.
            boolean saved = jsonResult.getBoolean("Saved");
            if (saved)
            {
                // setResult must come before finish so the caller receives RESULT_OK; the message
                // box is then shown with the finishing activity as its context.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.profile_sent_title),
                        activity.getResources().getString(R.string.profile_sent_text));
            }
            else
            {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.teach_profile_resend_title),
                        activity.getResources().getString(R.string.teach_profile_resend_text));
            }
            progressDialog.dismiss();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            progressDialog.dismiss();
        }
    }
}
