/*
 * Handles the server's reply to a student registration. It reads UserId and Token, and when UserId
 * is positive it copies the form values from the activity into the shared Global.sessionHolder,
 * marks the user as changed, stores the token in preferences, shows a success box and finishes the
 * activity. A non-positive id shows the registration error box and leaves the session untouched. A
 * missing or mistyped field raises JSONException, which shows an error toast and the same error
 * box. The progress dialog passed in is dismissed on each of these paths.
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

public class RegisterSendFieldsStudentResponseListener  implements com.android.volley.Response.Listener{
    public final RegisterSendFieldsActivity sendFieldsActivity;
    public final ProgressDialog progressDialog;

    public RegisterSendFieldsStudentResponseListener(RegisterSendFieldsActivity sendFieldsActivity, ProgressDialog progressDialog) {
        this.sendFieldsActivity = sendFieldsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            // Both fields are read before the id check, so a reply lacking Token fails even when
            // UserId is 0.
            long userId = response.getLong("UserId");
            String token = response.getString("Token");
            // For example, UserId 57 fills the session, while 0 or -1 takes the error branch.
            if (userId > 0) {
                Global.userChanged = true;
                UserInfo sessionHolder = Global.sessionHolder;
                sessionHolder.cityId = sendFieldsActivity.cityId;
                sessionHolder.cityName = sendFieldsActivity.cityName;
                // The active city is reset to 0 with its fixed label. The chosen city goes into cityId.
                sessionHolder.activeCityId = 0;
                sessionHolder.activeCityName = "\u0647\u0645\u0647 \u0634\u0647\u0631\u0647\u0627";
                sessionHolder.userId = userId;
                sessionHolder.userKind = UserKind.Student.value;
                sessionHolder.gender = sendFieldsActivity.gender;
                sessionHolder.token = token;
                sessionHolder.firstName = sendFieldsActivity.firstNameEditText.getText().toString();
                sessionHolder.lastName = sendFieldsActivity.lastNameEditText.getText().toString();
                sessionHolder.mobile = sendFieldsActivity.mobile;
                sessionHolder.hasPhoto = false;
                // This is incremented, not set, so any count the session object already holds
                // rises by one.
                sessionHolder.countUnseenMessages++;
                Global.preferences.edit().putString("Token", token).apply();
                UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.student_registered_title), sendFieldsActivity.getResources().getString(R.string.student_registered_text));
                sendFieldsActivity.finish();
            } else {
                UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.student_registered_error_title), sendFieldsActivity.getResources().getString(R.string.student_registered_error_text));
            }
            // This line runs after both branches. The catch dismisses separately because an
            // exception skips this line.
            progressDialog.dismiss();
        } catch (JSONException e1) {
            e1.printStackTrace();
            ErrorToaster.showError(e1, sendFieldsActivity.getApplicationContext(), Toast.LENGTH_LONG);
            progressDialog.dismiss();
            UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.student_registered_error_title), sendFieldsActivity.getResources().getString(R.string.student_registered_error_text));
        }
    }
}
