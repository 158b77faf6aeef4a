/*
 * Handles the server's reply to a teacher registration. It reads UserId, PhotoFileName,
 * RemainCreditDays, CreditDate and Token. A positive id fills Global.sessionHolder from the form
 * and the reply, marks the user as changed, saves the token to preferences, shows the teacher
 * success box and finishes the activity. A non-positive id, or any missing or mistyped field
 * (JSONException), shows the student registration error strings instead. The progress dialog is
 * dismissed on each path: after the box in the normal flow, and before it in the catch.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendFieldsActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;
import app.enums.UserKind;
import app.models.UserInfo;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSendFieldsTeacherResponseListener implements com.android.volley.Response.Listener {
    public final RegisterSendFieldsActivity sendFieldsActivity;
    public final ProgressDialog progressDialog;

    public RegisterSendFieldsTeacherResponseListener(RegisterSendFieldsActivity sendFieldsActivity, ProgressDialog progressDialog) {
        this.sendFieldsActivity = sendFieldsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            long userId = response.getLong("UserId");
            String photoFileName = response.getString("PhotoFileName");
            int remainCreditDays = response.getInt("RemainCreditDays");
            // The value is dropped, but CreditDate must still be present. Without it JSONException
            // is raised and registration is reported as failed.
            response.getString("CreditDate");
            String token = response.getString("Token");
            if (userId > 0) {
                Global.userChanged = true;
                UserInfo sessionHolder = Global.sessionHolder;
                sessionHolder.cityId = sendFieldsActivity.cityId;
                sessionHolder.cityName = sendFieldsActivity.cityName;
                sessionHolder.activeCityId = 0;
                sessionHolder.activeCityName = "\u0647\u0645\u0647 \u0634\u0647\u0631\u0647\u0627";
                sessionHolder.userId = userId;
                sessionHolder.userKind = UserKind.Teacher.value;
                sessionHolder.gender = sendFieldsActivity.gender;
                sessionHolder.firstName = sendFieldsActivity.firstNameEditText.getText().toString();
                sessionHolder.lastName = sendFieldsActivity.lastNameEditText.getText().toString();
                sessionHolder.mobile = sendFieldsActivity.mobile;
                sessionHolder.token = token;
                // The photo flag comes from the form, not the server. photoFileName is whatever
                // PhotoFileName held.
                sessionHolder.hasPhoto = sendFieldsActivity.hasPhoto;
                sessionHolder.photoFileName = photoFileName;
                // Birth date and email are taken from the form's views as typed, with no checks
                // here.
                sessionHolder.birthDate = sendFieldsActivity.birthDateView.getText().toString();
                sessionHolder.email = sendFieldsActivity.emailEditText.getText().toString();
                // This is bumped by one, as in the student path.
                sessionHolder.countUnseenMessages++;
                // The value is stored as the server gave it. No date arithmetic is done with
                // CreditDate.
                sessionHolder.remainCreditDays = remainCreditDays;
                Global.preferences.edit().putString("Token", token).apply();
                UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.teacher_registered_title), sendFieldsActivity.getResources().getString(R.string.teacher_registered_text));
                sendFieldsActivity.finish();
            } else {
                // The failure branch reuses the student registration error strings.
                UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.student_registered_error_title), sendFieldsActivity.getResources().getString(R.string.student_registered_error_text));
            }
            progressDialog.dismiss();
        } catch (JSONException e1) {
            e1.printStackTrace();
            ErrorToaster.showError(e1, sendFieldsActivity.getApplicationContext(), Toast.LENGTH_LONG);
            progressDialog.dismiss();
            UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.student_registered_error_title), sendFieldsActivity.getResources().getString(R.string.student_registered_error_text));
        }
    }
}
