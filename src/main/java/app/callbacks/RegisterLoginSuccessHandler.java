/*
 * Completes login after the SMS step by copying the OnlineUserInfo object of a successful response
 * into the shared session and settings holders. Once every field has been read, it marks the user
 * as changed, saves the token to shared preferences, shows the logged-in message, runs the
 * credit-status check, and finishes both this activity and the stored send-mobile activity. An
 * exception along the way shows the error toast and the generic data-error box instead.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONObject;

public class RegisterLoginSuccessHandler implements com.android.volley.Response.Listener
{
    public final RegisterGetSmsActivity activity;

    public RegisterLoginSuccessHandler(RegisterGetSmsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result)
    {
        JSONObject jsonResult = (JSONObject)result;
        try
        {
            // Each session field is written as soon as its key is read, so a missing key partway
            // down leaves the fields above it already replaced.
            JSONObject onlineUserInfo = jsonResult.getJSONObject("OnlineUserInfo");
            Global.sessionHolder.token = onlineUserInfo.getString("Token");
            Global.sessionHolder.blocked = onlineUserInfo.getBoolean("Blocked");
            Global.sessionHolder.userKind = onlineUserInfo.getInt("UserKind");
            Global.sessionHolder.userId = onlineUserInfo.getLong("UserId");
            Global.sessionHolder.firstName = onlineUserInfo.getString("FirstName");
            Global.sessionHolder.lastName = onlineUserInfo.getString("LastName");
            Global.sessionHolder.gender = onlineUserInfo.getInt("Gender");
            Global.sessionHolder.mobile = onlineUserInfo.getString("Mobile");
            Global.sessionHolder.cityId = onlineUserInfo.getInt("CityId");
            Global.sessionHolder.cityName = onlineUserInfo.getString("CityName");
            Global.sessionHolder.activeCityId = onlineUserInfo.getInt("ActiveCityId");
            Global.sessionHolder.activeCityName = onlineUserInfo.getString("ActiveCityName");
            Global.sessionHolder.hasPhoto = onlineUserInfo.getBoolean("HasPhoto");
            Global.sessionHolder.email = onlineUserInfo.getString("Email");
            // An empty BirthDate is replaced by a fixed placeholder string, so the session holds
            // that placeholder rather than an empty value.
            Global.sessionHolder.birthDate = onlineUserInfo.getString("BirthDate").isEmpty() ? "انتخاب تاریخ تولد" : onlineUserInfo.getString("BirthDate");
            onlineUserInfo.getString("CreditDate");
            Global.sessionHolder.remainCreditDays = onlineUserInfo.getInt("RemainCreditDays");
            Global.sessionHolder.teacherGrade = onlineUserInfo.getInt("TeacherGrade");
            Global.sessionHolder.photoFileName = onlineUserInfo.getString("PhotoFileName");
            Global.sessionHolder.countUnseenMessages = onlineUserInfo.getInt("CountUnseenMessages");
            // ShowDateKind arrives in the same object but is stored in the settings holder rather
            // than the session.
            Global.settingsHolder.showDateKind = onlineUserInfo.getInt("ShowDateKind");
            // The user-changed flag and the token are set only after every field has parsed. A
            // parse failure therefore leaves both unchanged.
            Global.userChanged = true;
            Global.preferences.edit().putString("Token", Global.sessionHolder.token).apply();

            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.logged_in_title),
                    activity.getResources().getString(R.string.logged_in_text));
            // The credit check runs before either activity is finished, while this activity is
            // still live to serve as its argument.
            RegisterGetSmsActivity.checkCreditStatus(activity);
            activity.finish();
            // Also finishes the activity held in Global.sendMobileActivity, so both screens of
            // this flow close together.
            Global.sendMobileActivity.finish();
        }
        catch (Exception e)
        {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title),
                    activity.getResources().getString(R.string.get_data_error_text));
        }
    }
}
