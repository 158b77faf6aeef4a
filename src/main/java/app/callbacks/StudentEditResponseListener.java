/*
 * Handles the server's reply to a student profile edit. When "Saved" is true, the values the user
 * entered are copied from the activity into Global.sessionHolder, and the activity returns
 * RESULT_OK and closes; when false, a resend message is shown and the form stays open. The
 * progress dialog is dismissed in both cases and also when parsing fails.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.StudentEditInformationActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentEditResponseListener implements com.android.volley.Response.Listener {
    public final StudentEditInformationActivity activity;
    public final ProgressDialog dialog;

    public StudentEditResponseListener(StudentEditInformationActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reader = (JSONObject) response;
        try {
            final boolean saved = reader.getBoolean("Saved");
            if (saved) {
                // Names are trimmed before they are stored, so the session keeps the form text
                // without leading or trailing spaces; for example " abc " becomes "abc".
                Global.sessionHolder.firstName = activity.firstNameInput.getText().toString().trim();
                Global.sessionHolder.lastName = activity.lastNameInput.getText().toString().trim();
                // gender, cityId and cityName are taken from the activity's fields, not re-read
                // from the reply.
                Global.sessionHolder.gender = activity.gender;
                Global.sessionHolder.cityId = activity.cityId;
                Global.sessionHolder.cityName = activity.cityName;
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.information_edited), "");
                // RESULT_OK is returned to whatever started this activity for a result.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.edit_information_resend_title), activity.getResources().getString(R.string.edit_information_resend_text));
            }

            dialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            dialog.dismiss();
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.edit_information_resend_title), activity.getResources().getString(R.string.edit_information_resend_text));
        }
    }
}
