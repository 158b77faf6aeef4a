/*
 * Finishes the upgrade-to-teacher flow from the server's reply. When Saved is true, it copies the
 * form's trimmed text fields and the activity's chosen gender, city and photo flag into the shared
 * session. It also sets the user kind to Teacher and stores the returned photo name and remaining
 * credit days, then reports success and finishes with RESULT_OK. A false Saved or a parse failure
 * shows the resend message and keeps the screen open. The dialog is dismissed on all three of
 * these paths.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.UpgradeToTeacherActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import app.enums.UserKind;
import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeToTeacherSuccessHandler implements com.android.volley.Response.Listener
{
    public final UpgradeToTeacherActivity activity;
    public final ProgressDialog progressDialog;

    public UpgradeToTeacherSuccessHandler(UpgradeToTeacherActivity activity, ProgressDialog progressDialog)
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
            // Every key read here is required even when Saved is false: one missing key skips the
            // branch and goes straight to the catch.
            boolean saved = jsonResult.getBoolean("Saved");
            String photoFileName = jsonResult.getString("PhotoFileName");
            int remainCreditDays = jsonResult.getInt("RemainCreditDays");
            jsonResult.getString("CreditDate");
            if (saved)
            {
                // Session values come from the form and activity fields, not from the response,
                // except for the photo file name and remaining credit days.
                Global.sessionHolder.firstName = activity.firstNameEdit.getText().toString().trim();
                Global.sessionHolder.lastName = activity.lastNameEdit.getText().toString().trim();
                Global.sessionHolder.gender = activity.gender;
                Global.sessionHolder.userKind = UserKind.Teacher.value;
                Global.sessionHolder.cityId = activity.cityId;
                Global.sessionHolder.cityName = activity.cityName;
                Global.sessionHolder.birthDate = activity.birthDateEdit.getText().toString().trim();
                Global.sessionHolder.email = activity.emailEdit.getText().toString().trim();
                Global.sessionHolder.hasPhoto = activity.hasPhoto;
                Global.sessionHolder.photoFileName = photoFileName;
                Global.sessionHolder.remainCreditDays = remainCreditDays;
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.upgrade_to_teacher_title),
                        activity.getResources().getString(R.string.upgrade_to_teacher_text));
                // setResult is called before finish so that the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            else
            {
                UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.upgrade_resend_title),
                        activity.getResources().getString(R.string.upgrade_resend_text));
            }
            progressDialog.dismiss();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            progressDialog.dismiss();
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.upgrade_resend_title),
                    activity.getResources().getString(R.string.upgrade_resend_text));
        }
    }
}
