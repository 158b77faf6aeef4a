/*
 * Parses the splash screen's startup reply and routes the user onward. Version, SMS panel, general
 * settings and date fields are copied into Global's shared holders, and the signed-in user's
 * profile is copied as well when a session token exists. The holders' values then pick the next
 * screen: a blocked user gets a message box activity, a higher version code the update dialog, and
 * everyone else the intro slider. Any exception thrown while reading the fields shows a toast and
 * the retry layout instead.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.IntroSliderActivity;
import ali.rezaee.teacherz.Activities.MessageBoxActivity;
import ali.rezaee.teacherz.Activities.SplashActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

public class SplashResponseListener implements com.android.volley.Response.Listener {
    public final SplashActivity activity;

    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {

        // The cast happens before the try, so only failures from the field reads below reach the
        // retry path.
        JSONObject reader = (JSONObject) response;

        try {
            // Fields are written one by one, so if a later key is missing the holders keep the
            // values already copied from this reply mixed with older ones.
            JSONObject versionInfo = reader.getJSONObject("VersionInfo");

            Global.versionHolder.versionCode = versionInfo.getInt("VersionCode");

            Global.versionHolder.versionName = versionInfo.getString("VersionName");
            Global.versionHolder.versionRequired = versionInfo.getBoolean("VersionRequired");
            Global.versionHolder.apkUrl = versionInfo.getString("ApkUrl");
            Global.versionHolder.apkName = versionInfo.getString("ApkName");

            final JSONObject smsPanel = reader.getJSONObject("SmsPanel");
            Global.smsPanelHolder.userName = smsPanel.getString("SmsPanelUserName");
            Global.smsPanelHolder.password = smsPanel.getString("SmsPanelPassword");
            Global.smsPanelHolder.lineNo = smsPanel.getString("SmsPanelLineNo");

            final JSONObject generalSettings = reader.getJSONObject("GeneralSettings");

            Global.settingsHolder.zarinPalMerchantId = generalSettings.getString("ZarinPalMerchantID");
            Global.settingsHolder.normalTeacherMaxCountTeachProfile = generalSettings.getInt("NormalTeacherMaxCountTeachProfile");
            Global.settingsHolder.specialTeacherMaxCountTeachProfile = generalSettings.getInt("SpecialTeacherMaxCountTeachProfile");
            Global.settingsHolder.normalTeacherMaxCountSampleAudio = generalSettings.getInt("NormalTeacherMaxCountSampleAudio");
            Global.settingsHolder.specialTeacherMaxCountSampleAudio = generalSettings.getInt("SpecialTeacherMaxCountSampleAudio");
            Global.settingsHolder.normalTeacherMaxCountSampleVideo = generalSettings.getInt("NormalTeacherMaxCountSampleVideo");
            Global.settingsHolder.specialTeacherMaxCountSampleVideo = generalSettings.getInt("SpecialTeacherMaxCountSampleVideo");
            // read only so that a missing key fails; the value is not kept
            generalSettings.getInt("TeacherRegisterGiftMonths");
            // The monthly amounts are read with getLong, unlike the int limits around them, so
            // they can exceed the int range.
            Global.settingsHolder.normalTeacherAmountMonthly = generalSettings.getLong("NormalTeacherAmountMonthly");
            Global.settingsHolder.specialTeacherAmountMonthly = generalSettings.getLong("SpecialTeacherAmountMonthly");
            Global.settingsHolder.alarmFinishingCreditDays = generalSettings.getInt("AlarmFinishingCreditDays");
            Global.settingsHolder.normalTeacherMaxSizeSampleAudio = generalSettings.getInt("NormalTeacherMaxSizeSampleAudio");
            Global.settingsHolder.specialTeacherMaxSizeSampleAudio = generalSettings.getInt("SpecialTeacherMaxSizeSampleAudio");
            Global.settingsHolder.normalTeacherMaxSizeSampleVideo = generalSettings.getInt("NormalTeacherMaxSizeSampleVideo");
            Global.settingsHolder.specialTeacherMaxSizeSampleVideo = generalSettings.getInt("SpecialTeacherMaxSizeSampleVideo");
            Global.settingsHolder.normalTeacherDiscountOneMonth = generalSettings.getInt("NormalTeacherDiscountOneMonth");
            Global.settingsHolder.normalTeacherDiscountThreeMonth = generalSettings.getInt("NormalTeacherDiscountThreeMonth");
            Global.settingsHolder.normalTeacherDiscountSixMonth = generalSettings.getInt("NormalTeacherDiscountSixMonth");
            Global.settingsHolder.normalTeacherDiscountTwelveMonth = generalSettings.getInt("NormalTeacherDiscountTwelveMonth");
            Global.settingsHolder.specialTeacherDiscountOneMonth = generalSettings.getInt("SpecialTeacherDiscountOneMonth");
            Global.settingsHolder.specialTeacherDiscountThreeMonth = generalSettings.getInt("SpecialTeacherDiscountThreeMonth");
            Global.settingsHolder.specialTeacherDiscountSixMonth = generalSettings.getInt("SpecialTeacherDiscountSixMonth");
            Global.settingsHolder.specialTeacherDiscountTwelveMonth = generalSettings.getInt("SpecialTeacherDiscountTwelveMonth");

            final JSONObject systemParameters = reader.getJSONObject("SystemParameters");
            Global.dateHolder.persianNowDateShort = systemParameters.getString("PersianNowDateShort");
            // read only so that a missing key fails; the value is not kept
            systemParameters.getString("PersianNowDateLong");
            Global.dateHolder.persianNowDateShortWithDayOfWeek = systemParameters.getString("PersianNowDateShortWithDayOfWeek");
            Global.dateHolder.persianNowDateLongWithDayOfWeek = systemParameters.getString("PersianNowDateLongWithDayOfWeek");
            // GregorianNowDate is likewise read and discarded, so a reply without it also ends on
            // the retry layout.
            systemParameters.getString("GregorianNowDate");


            // The user block is read only when the token is non-empty; otherwise the session
            // fields, blocked included, keep the values they already had, and a null token throws
            // here and goes to the retry path.
            if (!Global.sessionHolder.token.isEmpty()) {

                final JSONObject onlineUserInfo = reader.getJSONObject("OnlineUserInfo");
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
                // An empty BirthDate is replaced by a fixed placeholder label, so the stored
                // birthDate is not empty after this line; any other value is kept as sent.
                Global.sessionHolder.birthDate = onlineUserInfo.getString("BirthDate").isEmpty() ? "انتخاب تاریخ تولد" : onlineUserInfo.getString("BirthDate");
                // read only so that a missing key fails; the value is not kept
                onlineUserInfo.getString("CreditDate");
                Global.sessionHolder.remainCreditDays = onlineUserInfo.getInt("RemainCreditDays");
                Global.sessionHolder.teacherGrade = onlineUserInfo.getInt("TeacherGrade");
                Global.sessionHolder.photoFileName = onlineUserInfo.getString("PhotoFileName");
                Global.sessionHolder.countUnseenMessages = onlineUserInfo.getInt("CountUnseenMessages");

                // ShowDateKind comes from the user block but is stored in settingsHolder, so it
                // changes only when a token is present.
                Global.settingsHolder.showDateKind = onlineUserInfo.getInt("ShowDateKind");
            }

            // Routing is checked in order and blocked comes first, so a blocked user never reaches
            // the update dialog.
            if (Global.sessionHolder.blocked) {
                String messageTitle = activity.getResources().getString(R.string.blocked_user_title);
                String messageText = activity.getResources().getString(R.string.blocked_user_text);
                Intent intent = new Intent(activity, MessageBoxActivity.class);
                intent.putExtra("MessageTitle", messageTitle);
                intent.putExtra("MessageText", messageText);
                // The message box is started for a result with request code 162, and the splash is
                // not finished here, so it stays to receive that result.
                activity.startActivityForResult(intent, 162);
            } else if (Global.versionHolder.versionCode > 6) {
                SplashActivity.showUpdateDialog(activity);
            } else {
                activity.startActivity(new Intent(activity, IntroSliderActivity.class));
                // Finishing after starting the slider takes the splash off the back stack.
                activity.finish();
            }
        } catch (Exception e) {
            // Runs the same retry steps as SplashErrorListener, preceded by a long toast of the
            // exception message.
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            activity.retryMessage.setText(activity.getResources().getString(R.string.txt_retry_loading_text));
            SplashActivity.showRetryLayout(activity);
        }
    }
}
