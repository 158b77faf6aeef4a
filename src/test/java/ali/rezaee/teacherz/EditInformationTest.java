/*
 * Drives the edit-information and upgrade-to-teacher screens end to end from the main screen's
 * drawer, then checks what reached StubServer's records and Global.sessionHolder. Each test signs
 * in with openMain, fills fields through type, clickRow and the city and date pickers, saves, and
 * reads the user row back with StubServer.data.find. takePhotoWithCamera is shared by the
 * teacher-edit and upgrade tests. It must be called while the screen's photo dialog is open,
 * because it answers the permission request and then presses that dialog's camera button.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import ali.rezaee.teacherz.Activities.IncreaseCreditActivity;
import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Activities.SelectPersianDateActivity;
import ali.rezaee.teacherz.Activities.StudentEditInformationActivity;
import ali.rezaee.teacherz.Activities.TeacherEditInformationActivity;
import ali.rezaee.teacherz.Activities.UpgradeToTeacherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import stub.StubServer;

public class EditInformationTest extends AppTest {

    /**
     * Three granted results, given as the answer to each photo screen's permissions request, so
     * every permission the screen asked for is reported as allowed.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED};

    /**
     * Reads the drawer header's name text; after a student save it is expected to show the first
     * and last name joined by a space.
     */
    private String headerName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtUserName)).getText().toString();
    }

    /** The photo dialog's permission request answered yes, then the camera's picture cropped. */
    private void takePhotoWithCamera(Activity screen, String[] permissions) {
        // Granting CAMERA in the shadow application makes the app's later permission checks pass;
        // the callback below only tells the screen the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(200, permissions, GRANTED);
        // Settling lets the screen react to the answer before the camera button is pressed.
        host.settle();
        // As Android does for an app that targets 24 or later: a file:// uri handed to the camera throws.
        StrictMode.enableDeathOnFileUriExposure();
        host.click(R.id.btnRegisterTakeFromCamera);
        // The camera is launched as an external intent recorded by the host; the last one is
        // checked because earlier steps may have recorded others.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.external.get(host.external.size() - 1).getAction());
        // The first answer is the camera's own result, with no data intent; the second carries a
        // 230 by 230 bitmap under the "data" extra, as the crop step returns it.
        host.answer(Activity.RESULT_OK, null);
        host.answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(230, 230, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void studentEditsNamesGenderAndCity() throws Exception {
        MainActivity main = openMain("token-student-1");
        // host.click returns the screen left on top, so the instanceof check proves the drawer
        // item opened the student editor.
        assertTrue(host.click(R.id.navItemEditInformation) instanceof StudentEditInformationActivity);
        // An empty first name must stop the save: a message box lists the missing field, and the
        // EditUserStudent counter stays null because nothing was sent.
        type(R.id.txtStudentEditInformationFirstName, "");
        host.click(R.id.btnStudentEditInformationSave);
        assertTrue(host.texts().contains("- نام"));
        host.click(R.id.btnMessageReturn);
        assertNull(StubServer.data.calls.get("EditUserStudent"));

        type(R.id.txtStudentEditInformationFirstName, "سارا");
        type(R.id.txtStudentEditInformationLastName, "رحیمی");
        host.click(R.id.radioStudentEditInformationGenderMan);
        host.click(R.id.btnStudentEditInformationCity);
        // Row 2 of the city list is saved below as CityId 3, and the session's city name follows
        // the same choice.
        clickRow(R.id.city_recycler_view, 2, R.id.linearCityRow);
        host.click(R.id.btnStudentEditInformationSave);
        assertEquals(main.getString(R.string.information_edited), boxTitle());
        assertEquals(main, host.click(R.id.btnMessageReturn));

        JSONObject user = StubServer.data.find("users", "UserId", 1);
        assertEquals("رحیمی", user.getString("LastName"));
        assertEquals(1, user.getInt("Gender"));
        assertEquals(3, user.getInt("CityId"));
        // The save updates the already open MainActivity's header without reopening it.
        assertEquals("سارا رحیمی", headerName(main));
        assertEquals("اصفهان", Global.sessionHolder.cityName);
    }

    @Test
    public void teacherWithAPhotoEditsAndTakesANewOneWithTheCamera() throws Exception {
        // A real JPEG is stored under the old file name so that the editor's photo download can
        // decode it.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        StubServer.data.files.put("/Images/Teachers/old.jpg", jpeg.toByteArray());
        StubServer.data.find("users", "UserId", 2).put("HasPhoto", true).put("PhotoFileName", "old.jpg");
        MainActivity main = openMain("token-teacher-2");
        TeacherEditInformationActivity edit = (TeacherEditInformationActivity) host.click(R.id.navItemEditInformation);
        // The photo arrives asynchronously; settleUntil waits until photoData is filled, so the
        // later save has a photo to replace.
        settleUntil(() -> !edit.photoData.isEmpty());
        assertFalse(edit.photoData.isEmpty());

        type(R.id.txtTeacherEditInformationEmail, "ali.karimi@mail.example");
        SelectPersianDateActivity date = (SelectPersianDateActivity) host.click(R.id.btnTeacherEditInformationBirthDate);
        // The picker opens on the stored birth date's year; only the year is moved, so month and
        // day stay and the saved date becomes 1362/05/12.
        assertEquals(1360, date.yearPicker.getValue());
        date.yearPicker.setValue(1362);
        host.click(R.id.btnSelectPersianDateSelect);
        host.click(R.id.imgTeacherEditInformationPhoto);
        takePhotoWithCamera(edit, edit.permissions);
        host.click(R.id.btnTeacherEditInformationSave);
        assertEquals(main, host.click(R.id.btnMessageReturn));

        JSONObject user = StubServer.data.find("users", "UserId", 2);
        assertEquals("1362/05/12", user.getString("BirthDate"));
        assertEquals("ali.karimi@mail.example", user.getString("Email"));
        // A new camera photo is saved under a new file name, and both the session and the server's
        // file store must follow that name.
        assertFalse("old.jpg".equals(user.getString("PhotoFileName")));
        assertEquals(user.getString("PhotoFileName"), Global.sessionHolder.photoFileName);
        assertTrue(StubServer.data.files.containsKey("/Images/Teachers/" + user.getString("PhotoFileName")));

        host.click(R.id.navItemEditInformation);
        // The permission answer goes to the editor now on top, opened by this second visit, not to
        // edit from the first visit.
        host.click(R.id.imgTeacherEditInformationPhoto);
        ((TeacherEditInformationActivity) host.top()).onRequestPermissionsResult(200, edit.permissions, GRANTED);
        host.settle();
        host.click(R.id.btnRegisterRemovePhoto);
        host.click(R.id.btnTeacherEditInformationSave);
        // user is the record fetched before the second save, read again without a new find.
        assertFalse(user.getBoolean("HasPhoto"));
        assertFalse(Global.sessionHolder.hasPhoto);
    }

    @Test
    public void teacherSavingBeforeThePhotoArrivesKeepsIt() throws Exception {
        // No file is stored for this name, so the photo download cannot finish before the save.
        StubServer.data.find("users", "UserId", 2).put("HasPhoto", true).put("PhotoFileName", "unreachable.jpg");
        openMain("token-teacher-2");
        host.click(R.id.navItemEditInformation);
        type(R.id.txtTeacherEditInformationEmail, "ali.karimi@mail.example");
        // Saving while photoData is still empty must not count as removing the photo: HasPhoto and
        // the session's file name stay as they were.
        host.click(R.id.btnTeacherEditInformationSave);

        JSONObject user = StubServer.data.find("users", "UserId", 2);
        assertEquals("ali.karimi@mail.example", user.getString("Email"));
        assertTrue(user.getBoolean("HasPhoto"));
        assertEquals("unreachable.jpg", Global.sessionHolder.photoFileName);
    }

    @Test
    public void teacherWithNoBirthDateKeepsNone() throws Exception {
        // With an empty stored date the picker falls back to year 1358, and leaving it with Return
        // must keep the saved date empty rather than store that default.
        StubServer.data.find("users", "UserId", 4).put("BirthDate", "");
        openMain("token-teacher-4");
        host.click(R.id.navItemEditInformation);
        SelectPersianDateActivity date = (SelectPersianDateActivity) host.click(R.id.btnTeacherEditInformationBirthDate);
        assertEquals(1358, date.yearPicker.getValue());
        host.click(R.id.btnSelectPersianDateReturn);
        host.click(R.id.btnTeacherEditInformationSave);
        assertEquals("", StubServer.data.find("users", "UserId", 4).getString("BirthDate"));
    }

    @Test
    public void studentUpgradesToTeacher() throws Exception {
        MainActivity main = openMain("token-student-1");
        UpgradeToTeacherActivity upgrade = (UpgradeToTeacherActivity) host.click(R.id.navItemUpgradeToTeacher);
        host.click(R.id.btnUpgradeToTeacherCity);
        // Pressing Select without moving the picker stores its starting date, so the birth date
        // below is 1358/06/30.
        clickRow(R.id.city_recycler_view, 1, R.id.linearCityRow);
        host.click(R.id.btnUpgradeToTeacherBirthDate);
        host.click(R.id.btnSelectPersianDateSelect);
        type(R.id.txtUpgradeToTeacherEmail, "sara@mail.example");
        host.click(R.id.imgUpgradeToTeacherPhoto);
        takePhotoWithCamera(upgrade, upgrade.permissions);
        host.click(R.id.btnUpgradeToTeacherSave);
        assertEquals(main.getString(R.string.upgrade_to_teacher_title), boxTitle());
        assertEquals(main, host.click(R.id.btnMessageReturn));

        JSONObject user = StubServer.data.find("users", "UserId", 1);
        // After the upgrade the session and the open drawer change at once: the credit items show
        // and the upgrade item hides, without reopening the main screen.
        assertEquals(2, user.getInt("UserKind"));
        assertEquals("1358/06/30", user.getString("BirthDate"));
        assertTrue(user.getBoolean("HasPhoto"));
        assertEquals(2, Global.sessionHolder.userKind);
        assertTrue(Global.sessionHolder.remainCreditDays > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.navItemIncreaseCredit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navItemUpgradeToTeacher).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNavigationRemainCreditDays).getVisibility());

        // A new teacher is quoted the normal grade's rate at once.
        IncreaseCreditActivity credit = (IncreaseCreditActivity) host.click(R.id.navItemIncreaseCredit);
        // The expected price is the seeded monthly amount with grouping separators, as
        // String.format's %,d writes it in the default locale, followed by the currency word.
        long monthly = StubServer.data.seed.getJSONObject("settings").getLong("NormalTeacherAmountMonthly");
        assertEquals(String.format("%,d", monthly) + " تومان",
                ((TextView) credit.findViewById(R.id.txtIncreaseOneMonthAmount)).getText().toString());
    }
}
