/*
 * Robolectric tests of the login and sign-up flows, run through the app's activities against
 * StubServer, whose data the tests read back to see what the app sent. Helpers chain the common
 * steps. sendMobile opens the mobile screen from a drawer item and confirms the mobile.
 * typeSmsCode reads the last SMS the server kept for that mobile and types its code. closeBox
 * dismisses the message box. Each helper returns the activity that the host's click reports. Tests
 * then check the session in Global, the saved Token and the main screen. One test swaps an entry
 * in the shared Endpoints.ALL map and restores it in finally.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Activities.MessageBoxActivity;
import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.Activities.RegisterSendFieldsActivity;
import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;
import ali.rezaee.teacherz.Activities.SelectCityActivity;
import ali.rezaee.teacherz.Activities.SelectPersianDateActivity;
import ali.rezaee.teacherz.Activities.SelectTakePhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stub.Endpoint;
import stub.Endpoints;
import stub.StubServer;

public class RegisterTest extends AppTest {

    /** From the drawer item through the mobile and its confirm dialog. */
    private Activity sendMobile(int navItem, String mobile) {
        host.click(navItem);
        assertTrue(host.top() instanceof RegisterSendMobileActivity);
        type(R.id.txtRegisterSendMobile, mobile);
        host.click(R.id.btnRegisterSendMobile);
        // Confirming the yes/no dialog is what sends the mobile. The result is the SMS screen when
        // the server accepts the mobile, otherwise a message box, so callers check its type or
        // boxTitle.
        return clickInDialog(R.id.btnDialogYesNoPositive);
    }

    /** Types the code the stand-in's SMS panel sent to the mobile, as the user reads it. */
    private Activity typeSmsCode(String mobile) {
        // Only the latest SMS counts: a send-again adds another, and Accounts.codeTexted compares
        // the code with the last one only.
        List<String> sms = StubServer.data.sms(mobile);
        String text = sms.get(sms.size() - 1);
        // The code ends the SMS text, so its last four characters are taken, which assumes a
        // four-digit code; a text ending in 4821 types 4821.
        type(R.id.edtRegisterGetSmsCode, text.substring(text.length() - 4));
        return host.click(R.id.btnRegisterGetSmsContinue);
    }

    /**
     * Returns the activity under the box, which the login tests compare with main.
     */
    private Activity closeBox() {
        return host.click(R.id.btnMessageReturn);
    }

    @Test
    public void loginOpensTheSessionAndRefreshesTheMainScreen() {
        MainActivity main = openMain("");
        assertTrue(sendMobile(R.id.navItemLogin, "09120000002") instanceof RegisterGetSmsActivity);
        assertTrue(typeSmsCode("09120000002") instanceof MessageBoxActivity);
        assertEquals(main.getString(R.string.logged_in_title), boxTitle());

        assertEquals(main, closeBox());
        // The session id and the saved Token both come from the login reply for the seeded user of
        // 09120000002.
        assertEquals(2, Global.sessionHolder.userId);
        assertEquals("token-teacher-2", Global.preferences.getString("Token", ""));
        assertEquals("علی کریمی", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());
        // A signed-in main screen hides the login item; the missing-field test checks that it
        // stays visible there.
        assertEquals(View.GONE, main.findViewById(R.id.navItemLogin).getVisibility());
    }

    @Test
    public void loginReplyMissingAFieldLeavesTheMainScreenAsItWas() {
        // Endpoints.ALL is static and shared by every test, so the original handler is kept here
        // and put back in finally, even when an assertion fails.
        Endpoint real = Endpoints.ALL.get("GetOnlineUserInfo");
        Endpoints.ALL.put("GetOnlineUserInfo", (data, request) -> {
            JSONObject answer = (JSONObject) real.answer(data, request);
            // Only the Login reply loses the key, so the splash call made by openMain still gets a
            // full answer.
            if ("Login".equals(request.optString("Mode"))) answer.getJSONObject("OnlineUserInfo").remove("CountUnseenMessages");
            return answer;
        });
        try {
            MainActivity main = openMain("");
            sendMobile(R.id.navItemLogin, "09120000002");
            typeSmsCode("09120000002");
            assertEquals(main.getString(R.string.get_data_error_title), boxTitle());
            // From the error box back through the SMS screen and the mobile screen: each back
            // press and settle pops one activity until main is on top again.
            closeBox().onBackPressed();
            host.settle();
            host.top().onBackPressed();
            host.settle();
            assertEquals(main, host.top());
            // The login item still showing means the incomplete reply signed no one in on screen.
            assertEquals(View.VISIBLE, main.findViewById(R.id.navItemLogin).getVisibility());
        } finally {
            Endpoints.ALL.put("GetOnlineUserInfo", real);
        }
    }

    @Test
    public void loginRefusesBadMobilesAndWrongCodes() {
        MainActivity main = openMain("");
        host.click(R.id.navItemLogin);
        type(R.id.txtRegisterSendMobile, "0912");
        // A mobile this short is refused with a box before any confirm dialog, so no clickInDialog
        // follows.
        host.click(R.id.btnRegisterSendMobile);
        assertEquals(main.getString(R.string.mobile_is_not_valid), boxTitle());
        // Each closeBox returns to the same mobile screen for the next attempt.
        closeBox();

        type(R.id.txtRegisterSendMobile, "09129999999");
        host.click(R.id.btnRegisterSendMobile);
        // A well-formed mobile with no user gets not_exist_user, as CheckExistUser answers
        // ExistUser false.
        clickInDialog(R.id.btnDialogYesNoPositive);
        assertEquals(main.getString(R.string.not_exist_user_title), boxTitle());
        closeBox();

        type(R.id.txtRegisterSendMobile, "09120000005");
        host.click(R.id.btnRegisterSendMobile);
        // 09120000005 is seeded as blocked, so CheckExistUser's BlockedUser gives the blocked box.
        clickInDialog(R.id.btnDialogYesNoPositive);
        assertEquals(main.getString(R.string.blocked_user_title), boxTitle());
        closeBox();

        type(R.id.txtRegisterSendMobile, "09120000001");
        host.click(R.id.btnRegisterSendMobile);
        RegisterGetSmsActivity sms = (RegisterGetSmsActivity) clickInDialog(R.id.btnDialogYesNoPositive);
        // Continue with nothing typed in the code field.
        host.click(R.id.btnRegisterGetSmsContinue);
        assertEquals(main.getString(R.string.register_get_code_is_empty), boxTitle());
        closeBox();
        // Any other four-digit code is wrong: 4821 gives 4822, but 9999 plus one would be five
        // digits, so 1111 is used instead.
        type(R.id.edtRegisterGetSmsCode, String.valueOf(sms.verificationCode == 9999 ? 1111 : sms.verificationCode + 1));
        host.click(R.id.btnRegisterGetSmsContinue);
        assertEquals(main.getString(R.string.register_get_code_is_wrong), boxTitle());
        closeBox();
        // Neither refusal signed anyone in: userId is still 0.
        assertEquals(0, Global.sessionHolder.userId);

        assertEquals(View.GONE, sms.sendAgainButton.getVisibility());
        // Idling the main looper for 61 seconds runs the activity's delayed work, which shows the
        // send-again button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, sms.sendAgainButton.getVisibility());
        host.click(R.id.btnRegisterGetSmsSendAgain);
        // Two SMS for this mobile: one sent when the SMS screen was reached, one from send again.
        assertEquals(2, StubServer.data.sms("09120000001").size());
    }

    @Test
    public void studentRegistersWithCityFromThePickerAndCanStartSignedIn() throws Exception {
        MainActivity main = openMain("");
        // 09120000001 is already a user, so registering it gives exist_user instead of the SMS
        // screen.
        sendMobile(R.id.navItemRegister, "09120000001");
        assertEquals(main.getString(R.string.exist_user_title), boxTitle());
        closeBox();
        // Finishing the mobile screen returns to main, so the next sendMobile starts from the
        // drawer again.
        host.top().finish();
        host.settle();

        sendMobile(R.id.navItemRegister, "09121111111");
        RegisterSendFieldsActivity fields = (RegisterSendFieldsActivity) typeSmsCode("09121111111");
        // Sending the empty form gives a box whose text holds a line break, that is, more than one
        // line of message.
        host.click(R.id.btnSendFields);
        assertTrue(((TextView) host.top().findViewById(R.id.txtMessageText)).getText().toString().contains("\n"));
        closeBox();
        // The refused form added no user: the seeded list still has 5.
        assertEquals(5, StubServer.data.list("users").length());

        type(R.id.txtRegisterFirstName, "نگار");
        type(R.id.txtRegisterLastName, "رستمی");
        host.click(R.id.radioRegisterGenderWoman);
        assertTrue(host.click(R.id.btnRegisterCity) instanceof SelectCityActivity);
        // The search narrows the list so that row 0 is the city the field must then show.
        type(R.id.editSearch, "مشه");
        clickRow(R.id.city_recycler_view, 0, R.id.linearCityRow);
        assertEquals("مشهد", fields.cityView.getText().toString());

        host.click(R.id.btnSendFields);
        assertEquals(main.getString(R.string.student_registered_title), boxTitle());
        assertEquals(main, closeBox());
        JSONObject user = StubServer.data.find("users", "Mobile", "09121111111");
        // The picked city reaches the server as CityId 2.
        assertEquals(2, user.getInt("CityId"));
        assertEquals(user.getLong("UserId"), Global.sessionHolder.userId);
        assertEquals("نگار رستمی", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());

        main.finish();
        host.settle();
        // main is finished and the in-memory session replaced before relaunching. The session
        // therefore has to be rebuilt at start-up from what was saved, which the splash sends as
        // Token.
        Global.sessionHolder = new app.models.UserInfo();
        host.launch();
        assertEquals(user.getLong("UserId"), Global.sessionHolder.userId);
    }

    @Test
    public void teacherRegistersWithBirthDateAndPhoto() throws Exception {
        MainActivity main = openMain("");
        sendMobile(R.id.navItemRegister, "09122222222");
        RegisterSendFieldsActivity fields = (RegisterSendFieldsActivity) typeSmsCode("09122222222");
        host.click(R.id.radioRegisterTeacher);
        type(R.id.txtRegisterFirstName, "کاوه");
        type(R.id.txtRegisterLastName, "صالحی");
        type(R.id.txtRegisterEmail, "saleh@mail.example");
        host.click(R.id.btnRegisterCity);
        // Row 0 of the unfiltered city list.
        clickRow(R.id.city_recycler_view, 0, R.id.linearCityRow);

        assertTrue(host.click(R.id.btnRegisterBirthDate) instanceof SelectPersianDateActivity);
        // Selecting without moving the picker takes its starting date. That date must appear in
        // birthDateView and later in the user the server saved.
        host.click(R.id.btnSelectPersianDateSelect);
        assertEquals("1358/06/30", fields.birthDateView.getText().toString());

        // The grant on the shadow application and the callback below are both given by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.click(R.id.imgRegisterPhoto);
        // Request code 200 with three PERMISSION_GRANTED results alongside fields.permissions,
        // after which the photo-source screen opens.
        fields.onRequestPermissionsResult(200, fields.permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.settle();
        assertTrue(host.top() instanceof SelectTakePhotoActivity);
        host.click(R.id.btnRegisterTakeFromGallery);
        // The gallery choice leaves the app. host.external records outgoing intents, the last
        // being ACTION_PICK, and host.answer replies to it as the picker would.
        assertEquals(Intent.ACTION_PICK, host.external.get(host.external.size() - 1).getAction());
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image is passed on to a crop intent. It is answered with a 230 by 230 bitmap
        // in the data extra, which sets hasPhoto.
        assertEquals("com.android.camera.action.CROP", host.external.get(host.external.size() - 1).getAction());
        Bitmap cropped = Bitmap.createBitmap(230, 230, Bitmap.Config.ARGB_8888);
        host.answer(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(fields.hasPhoto);

        host.click(R.id.btnSendFields);
        assertEquals(main.getString(R.string.teacher_registered_title), boxTitle());
        closeBox();
        JSONObject user = StubServer.data.find("users", "Mobile", "09122222222");
        assertEquals("1358/06/30", user.getString("BirthDate"));
        assertEquals(user.getString("Token"), Global.sessionHolder.token);
        // The photo is stored under /Images/Teachers/ with the session's file name. Its first two
        // bytes, FF D8, are the JPEG start-of-image marker, so the bitmap was sent as JPEG.
        byte[] photo = StubServer.data.files.get("/Images/Teachers/" + Global.sessionHolder.photoFileName);
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
        // A new teacher gets the gift months of credit from makeTeacher, so the days left are
        // above zero.
        assertFalse(Global.sessionHolder.remainCreditDays <= 0);
    }
}
