/*
 * Volley success callback after saving the teacher's profile. It reads Saved and PhotoFileName
 * from the JSON reply. On success, it copies the edited values from
 * TeacherEditInformationActivity's fields into the shared session, shows a confirmation, returns
 * RESULT_OK and finishes. On failure or a JSON error it shows the resend message box, and the
 * progress dialog is dismissed on every path.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherEditInformationActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoEditor implements com.android.volley.Response.Listener {
    public final TeacherEditInformationActivity activity;
    public final ProgressDialog progressDialog;

    public TeacherInfoEditor(TeacherEditInformationActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            boolean updateProfileResult = json.getBoolean("Saved");
            // Read before Saved is checked, so a reply without PhotoFileName counts as a JSON
            // error even when the save succeeded.
            String photoFileName = json.getString("PhotoFileName");
            if (updateProfileResult) {
                // Session values come from the form as it stands, not from the reply, and each
                // text field is trimmed, so "  abc " is stored as "abc".
                Global.sessionHolder.firstName = activity.firstNameEdit.getText().toString().trim();
                Global.sessionHolder.lastName = activity.lastNameEdit.getText().toString().trim();
                Global.sessionHolder.gender = activity.gender;
                Global.sessionHolder.cityId = activity.cityId;
                Global.sessionHolder.cityName = activity.cityName;
                Global.sessionHolder.birthDate = activity.birthDateView.getText().toString().trim();
                Global.sessionHolder.email = activity.emailEdit.getText().toString().trim();
                Global.sessionHolder.hasPhoto = activity.hasPhoto;
                Global.sessionHolder.photoFileName = photoFileName;
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.information_edited), "");
                // Set before finishing so the calling activity receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.edit_information_resend_title), activity.getResources().getString(R.string.edit_information_resend_text));
            }
            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            progressDialog.dismiss();
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.edit_information_resend_title), activity.getResources().getString(R.string.edit_information_resend_text));
        }
    }
}
