/*
 * Exercises the teach-profile editor reached from the profile list: the information, syllabus,
 * resume and sample tabs of TeachProfileDetailActivity, its validation, the draft prompt on
 * leaving, and sample upload, playback and removal. The editor field holds the detail screen under
 * test, and tab, pickSample and many assertions read it, so each test assigns it right after
 * opening the screen. Syllabus and resume rows live in Global.syllabusItems and
 * Global.tempResumeItems; syllabus() and resume() flatten them to strings so that a whole
 * renumbering is compared in one assertion. Add and edit screens are separate activities, driven
 * through enter and onRow.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ali.rezaee.teacherz.Activities.SampleAddFieldsActivity;
import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import app.models.SyllabusItem;
import app.models.TempResumeItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.Media;
import stub.StubServer;

public class EditorTest extends AppTest {

    /**
     * Assigned by each test when the editor opens; pickSample compares the top screen with it to
     * tell whether the add button opened something else.
     */
    private TeachProfileDetailActivity editor;

    private TeachProfilesActivity openList() {
        openMain("token-teacher-2");
        return (TeachProfilesActivity) host.click(R.id.navItemTeachProfiles);
    }

    /**
     * Switching the pager directly and then settling lets the target tab's fragment build its
     * views before any of its buttons are clicked.
     */
    private void tab(int index) {
        ((ViewPager) editor.findViewById(R.id.teachProfileDetailViewPager)).setCurrentItem(index);
        host.settle();
    }

    /** Types into the add or edit screen on top and confirms. */
    private void enter(int textId, int okId, String text) {
        type(textId, text);
        host.click(okId);
    }

    /** Chooses an item of a list row's menu, then enters the text it asks for (if any). */
    private void onRow(int recycler, int row, int rowId, int item, int textId, int okId, String text) {
        clickRow(recycler, row, rowId);
        host.click(item);
        // A null text means the chosen item asks for no input, as with the remove items, so textId
        // and okId are then ignored and may be 0.
        if (text != null) enter(textId, okId, text);
    }

    /**
     * onTitle types into the add-title screen and onSubTitle into the add-subtitle screen; both
     * act on rows of the syllabus list.
     */
    private void onTitle(int row, int item, String text) {
        onRow(R.id.teachProfileSyllabusRecyclerView, row, R.id.linearTempSyllabusRow, item, R.id.txtAddTitleSyllabusText,
                R.id.btnAddTitleSyllabusOk, text);
    }

    private void onSubTitle(int row, int item, String text) {
        onRow(R.id.teachProfileSyllabusRecyclerView, row, R.id.linearTempSyllabusRow, item, R.id.txtAddSubTitleSyllabusText,
                R.id.btnAddSubTitleSyllabusOk, text);
    }

    private static String syllabus() {
        StringBuilder out = new StringBuilder();
        // Each row becomes id:text:parentId, rows are space-separated and trim drops the last
        // space; an empty list yields an empty string. For example a title A with one subtitle a1
        // gives "1:A:0 2:a1:1".
        for (SyllabusItem item : Global.syllabusItems) out.append(item.id).append(':').append(item.text).append(':').append(item.parentId).append(' ');
        return out.toString().trim();
    }

    private static String resume() {
        StringBuilder out = new StringBuilder();
        for (TempResumeItem item : Global.tempResumeItems) out.append(item.id).append(':').append(item.text).append(':').append(item.parentId).append(' ');
        return out.toString().trim();
    }

    /** Fills the information tab and one syllabus and one resume title. */
    private void fillRequired() {
        // Fills just what validation requires before the samples tab: a title, the first category,
        // one syllabus title and one resume title.
        type(R.id.txtTeachProfileInfoTitle, "آمار مقدماتی");
        host.click(R.id.txtTeachProfileInfoCategoryName);
        clickRow(R.id.category_recycler_view, 0, R.id.linearCategoryRow);
        tab(1);
        host.click(R.id.btnAddNewSyllabus);
        enter(R.id.txtAddTitleSyllabusText, R.id.btnAddTitleSyllabusOk, "احتمال");
        tab(2);
        host.click(R.id.btnAddNewResume);
        enter(R.id.txtAddTitleResumeText, R.id.btnAddTitleResumeOk, "دکترای آمار");
    }

    /** Picks a media file on the device for the sample tab's add button, as the system picker would. */
    private Activity pickSample(int addButton, String name, int size, long millis) throws Exception {
        // The file holds size zero bytes; only its length and the duration registered for its path
        // matter to the app.
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        Files.write(file.toPath(), new byte[size]);
        // ShadowMediaMetadataRetriever answers for this path, so the app reads millis as the
        // clip's duration.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        host.click(addButton);
        // If the add button already put another screen on top, such as a limit message, the
        // permission and picker steps are skipped and that screen is returned.
        if (host.top() != editor) return host.top();
        // Both storage permissions are reported granted to the sample fragment, which then opens
        // the system picker.
        editor.sampleFragment.onRequestPermissionsResult(201, editor.sampleFragment.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.settle();
        assertEquals(Intent.ACTION_PICK, host.external.get(host.external.size() - 1).getAction());
        // The pick is answered with a content uri registered with Media for the temp file; the
        // screen then on top is returned, the fields screen when the file is accepted or a message
        // box when it is refused.
        return host.answer(Activity.RESULT_OK, new Intent().setData(Media.add(file.getPath())));
    }

    @Test
    public void newProfileIsFilledAndSent() throws Exception {
        TeachProfilesActivity list = openList();
        editor = (TeachProfileDetailActivity) host.click(R.id.btnAddTeachProfile);
        type(R.id.txtTeachProfileInfoTitle, "آمار مقدماتی");
        host.click(R.id.txtTeachProfileInfoCategoryName);
        clickRow(R.id.category_recycler_view, 0, R.id.linearCategoryRow);
        // Category row 0 shows this name and is saved below as CategoryId 1.
        assertEquals("ریاضی", ((TextView) editor.findViewById(R.id.txtTeachProfileInfoCategoryName)).getText().toString());
        ((CheckBox) editor.findViewById(R.id.chkTeachProfileInfoOnline)).performClick();
        tab(1);
        host.click(R.id.btnAddNewSyllabus);
        enter(R.id.txtAddTitleSyllabusText, R.id.btnAddTitleSyllabusOk, "احتمال");
        onTitle(0, R.id.itemTempSyllabusTitleAddSubTitle, "قانون بیز");
        tab(2);
        host.click(R.id.btnAddNewResume);
        enter(R.id.txtAddTitleResumeText, R.id.btnAddTitleResumeOk, "دکترای آمار");
        // The resume title row's add-subtitle item reuses the add-title screen's text field and OK
        // button.
        onRow(R.id.teachProfileResumeRecyclerView, 0, R.id.linearTempResumeRow, R.id.itemTempResumeTitleAddSubTitle,
                R.id.txtAddTitleResumeText, R.id.btnAddTitleResumeOk, "دانشگاه تهران");
        // The resume subtitle gets id 2 and parentId 1, the id of its title.
        assertEquals("1:دکترای آمار:0 2:دانشگاه تهران:1", resume());

        host.click(R.id.btnTeachProfileSend);
        assertEquals(list.getString(R.string.profile_sent_title), boxTitle());
        assertEquals(list, host.click(R.id.btnMessageReturn));
        JSONObject saved = StubServer.data.find("profiles", "TeachTitle", "آمار مقدماتی");
        // A sent profile is stored with StatusId 2, and the list it returns to now shows it as a
        // second row with the expected status name.
        assertEquals(2, saved.getInt("StatusId"));
        assertEquals(1, saved.getInt("CategoryId"));
        assertTrue(saved.getBoolean("Online"));
        // The subtitle is the second syllabus entry, and its SyllabusParentId of 1 points at its
        // title.
        assertEquals(2, saved.getJSONArray("Syllabus").length());
        assertEquals(1, saved.getJSONArray("Syllabus").getJSONObject(1).getInt("SyllabusParentId"));
        assertEquals(2, list.profiles.size());
        assertEquals("در انتظار تایید", list.profiles.get(1).statusName);
    }

    @Test
    public void titlesAreRenumberedAsTheyAreAddedAboveBelowAndRemoved() {
        openList();
        editor = (TeachProfileDetailActivity) host.click(R.id.btnAddTeachProfile);
        tab(1);
        host.click(R.id.btnAddNewSyllabus);
        // Trace: A gets id 1; a1 added under row 0 becomes 2 with parent 1; AddDown on A places B
        // after A's whole block, so B is 3, not 2.
        enter(R.id.txtAddTitleSyllabusText, R.id.btnAddTitleSyllabusOk, "A");
        onTitle(0, R.id.itemTempSyllabusTitleAddSubTitle, "a1");
        onTitle(0, R.id.itemTempSyllabusTitleAddDown, "B");
        assertEquals("1:A:0 2:a1:1 3:B:0", syllabus());
        // AddUp on row 2 puts C before B; on row 1, a1, the subtitle items put a2 after it and a0
        // before it. Every id is renumbered by position, while each subtitle's parentId stays 1.
        onTitle(2, R.id.itemTempSyllabusTitleAddUp, "C");
        onSubTitle(1, R.id.itemTempSyllabusSubTitleAddDown, "a2");
        onSubTitle(1, R.id.itemTempSyllabusSubTitleAddUp, "a0");
        assertEquals("1:A:0 2:a0:1 3:a1:1 4:a2:1 5:C:0 6:B:0", syllabus());
        // Removing row 2, a1, moves a2, C and B up by one id.
        onSubTitle(2, R.id.itemTempSyllabusSubTitleRemove, null);
        assertEquals("1:A:0 2:a0:1 3:a2:1 4:C:0 5:B:0", syllabus());
        onTitle(3, R.id.itemTempSyllabusTitleEdit, "C2");
        // Removing title A at row 0 also removes its subtitles a0 and a2, leaving C2 and B
        // renumbered 1 and 2.
        onTitle(0, R.id.itemTempSyllabusTitleRemove, null);
        assertEquals("1:C2:0 2:B:0", syllabus());
        assertTrue(Global.profileChanged);
        // No dialog or add screen is left open after the last removal.
        assertTrue(host.top() instanceof TeachProfileDetailActivity);

        tab(2);
        host.click(R.id.btnAddNewResume);
        enter(R.id.txtAddTitleResumeText, R.id.btnAddTitleResumeOk, "R");
        onRow(R.id.teachProfileResumeRecyclerView, 0, R.id.linearTempResumeRow, R.id.itemTempResumeTitleAddDown,
                R.id.txtAddTitleResumeText, R.id.btnAddTitleResumeOk, "S");
        // S is row 1, so s1 gets parentId 2; AddUp on the subtitle row uses the add-subtitle
        // screen and places s0 before s1 under the same parent.
        onRow(R.id.teachProfileResumeRecyclerView, 1, R.id.linearTempResumeRow, R.id.itemTempResumeTitleAddSubTitle,
                R.id.txtAddTitleResumeText, R.id.btnAddTitleResumeOk, "s1");
        onRow(R.id.teachProfileResumeRecyclerView, 2, R.id.linearTempResumeRow, R.id.itemTempResumeSubTitleAddUp,
                R.id.txtAddSubTitleResumeText, R.id.btnAddSubTitleResumeOk, "s0");
        assertEquals("1:R:0 2:S:0 3:s0:2 4:s1:2", resume());
        // Removing title R renumbers S to 1, and the parentId of its subtitles follows from 2 to
        // 1.
        onRow(R.id.teachProfileResumeRecyclerView, 0, R.id.linearTempResumeRow, R.id.itemTempResumeTitleRemove, 0, 0, null);
        assertEquals("1:S:0 2:s0:1 3:s1:1", resume());
        onRow(R.id.teachProfileResumeRecyclerView, 1, R.id.linearTempResumeRow, R.id.itemTempResumeSubTitleEdit,
                R.id.txtAddSubTitleResumeText, R.id.btnAddSubTitleResumeOk, "s00");
        assertEquals("1:S:0 2:s00:1 3:s1:1", resume());
    }

    @Test
    public void validationOpensTheTabThatLacksSomething() {
        openList();
        editor = (TeachProfileDetailActivity) host.click(R.id.btnAddTeachProfile);
        ViewPager pager = editor.findViewById(R.id.teachProfileDetailViewPager);
        // Saving from the last tab checks in order the title and the category, both on tab 0, then
        // the syllabus on tab 1, then the resume on tab 2; each failure moves the pager to the tab
        // that lacks something.
        tab(3);
        host.click(R.id.btnTeachProfileSave);
        assertEquals("لطفاً موضوع تدریس را وارد کنید!", boxTitle());
        assertEquals(0, pager.getCurrentItem());
        host.click(R.id.btnMessageReturn);
        type(R.id.txtTeachProfileInfoTitle, "آمار");
        host.click(R.id.btnTeachProfileSave);
        assertEquals("لطفاً گروه تدریس را انتخاب کنید!", boxTitle());
        host.click(R.id.btnMessageReturn);
        host.click(R.id.txtTeachProfileInfoCategoryName);
        clickRow(R.id.category_recycler_view, 1, R.id.linearCategoryRow);
        host.click(R.id.btnTeachProfileSave);
        assertEquals("لطفاً عناوین تدریس را کامل کنید!", boxTitle());
        assertEquals(1, pager.getCurrentItem());
        host.click(R.id.btnMessageReturn);
        host.click(R.id.btnAddNewSyllabus);
        enter(R.id.txtAddTitleSyllabusText, R.id.btnAddTitleSyllabusOk, "احتمال");
        host.click(R.id.btnTeachProfileSave);
        assertEquals("لطفاً اطلاعات مدرس را کامل کنید!", boxTitle());
        assertEquals(2, pager.getCurrentItem());
        // None of the refused saves reaches the server.
        assertEquals(null, StubServer.data.calls.get("SaveProfile"));
    }

    @Test
    public void leavingWithChangesAsksAndYesSavesADraftOfTheEdit() throws Exception {
        TeachProfilesActivity list = openList();
        // Opening an existing profile loads its title, syllabus and two resume items, and loading
        // alone leaves profileChanged false.
        editor = (TeachProfileDetailActivity) clickRow(R.id.teach_profiles_recycler_view, 0, R.id.linearTeachProfileRow);
        assertEquals("ریاضی دبیرستان", ((TextView) editor.findViewById(R.id.txtTeachProfileInfoTitle)).getText().toString());
        assertEquals("1:جبر:0 2:معادله درجه دو:1", syllabus());
        assertEquals(2, Global.tempResumeItems.size());
        assertFalse(Global.profileChanged);
        type(R.id.txtTeachProfileInfoTitle, "ریاضی کنکور");
        // Back after changing the title asks through a yes/no dialog; the positive answer saves
        // the edit as a draft.
        editor.onBackPressed();
        host.settle();
        clickInDialog(R.id.btnDialogYesNoPositive);
        assertEquals(list, host.click(R.id.btnMessageReturn));

        JSONObject profile = StubServer.data.find("profiles", "ProfileId", 1);
        // The profile record gets StatusId 5 and the new title, while Global.itemList, the main
        // screen's list, keeps the old title.
        assertEquals(5, profile.getInt("StatusId"));
        assertEquals("ریاضی کنکور", profile.getString("TeachTitle"));
        assertEquals("ویرایش پیش‌نویس", list.profiles.get(0).statusName);
        assertEquals("ریاضی دبیرستان", Global.itemList.get(0).title);
    }

    @Test
    public void tabsBuiltBeforeTheReplyShowWhatArrives() throws Exception {
        // A sample is seeded on profile 1 so that the samples tab has a row to show once the
        // detail arrives.
        StubServer.data.find("profiles", "ProfileId", 1).getJSONArray("Sample").put(new JSONObject().put("Kind", 2)
                .put("FileName", "2_1.mp3").put("Title", "تمرین").put("SubTitle", "صوتی").put("Length", "1:00"));
        openList();
        // The server is stopped only while the editor opens, so its first load of the detail
        // fails.
        StubServer.stop();
        editor = (TeachProfileDetailActivity) clickRow(R.id.teach_profiles_recycler_view, 0, R.id.linearTeachProfileRow);
        StubServer.start();
        // Tabs 2 and 3 are built while the load has failed; the retry on tab 3 must fill both the
        // already built samples fragment and the resume fragment, which then hides its empty-list
        // text.
        tab(2);
        tab(3);
        host.click(R.id.btnRetryLoadTeachProfileDetail);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.teachProfileSampleRecyclerView).getVisibility());
        tab(2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.teachProfileResumeRecyclerView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.txtTeachProfileResume).getVisibility());
    }

    @Test
    public void samplesAreUploadedPlayedRemovedAndMovedOnSaveWithinTheLimits() throws Exception {
        // A zero audio size limit makes any picked audio file too large.
        StubServer.data.seed.getJSONObject("settings").put("NormalTeacherMaxSizeSampleAudio", 0);
        openList();
        editor = (TeachProfileDetailActivity) host.click(R.id.btnAddTeachProfile);
        fillRequired();
        tab(3);
        // 125000 ms is shown as 2:05, two minutes and five seconds, and the 2048 bytes are
        // uploaded to the temporary samples folder under the sample's new file name.
        SampleAddFieldsActivity fields = (SampleAddFieldsActivity) pickSample(R.id.btnTeachProfileAddVideo, "v.mp4", 2048, 125000);
        // An empty title keeps the fields screen open with a message; once both texts are entered
        // it is destroyed and the editor is back on top.
        enter(R.id.txtTeachProfileSampleTitle, R.id.btnTeachProfileSampleAddFieldsOk, "");
        assertEquals("لطفاً عنوان نمونه تدریس را وارد کنید.", boxTitle());
        host.click(R.id.btnMessageReturn);
        type(R.id.txtTeachProfileSampleTitle, "جلسه اول");
        enter(R.id.txtTeachProfileSampleSubTitle, R.id.btnTeachProfileSampleAddFieldsOk, "تعریف احتمال");
        assertTrue(fields.isDestroyed());
        assertEquals(editor, host.top());
        assertEquals(1, Global.teachSampleList.size());
        String fileName = Global.teachSampleList.get(0).fileName;
        assertEquals("2:05", Global.teachSampleList.get(0).length);
        assertEquals(2048, StubServer.data.files.get("/Samples/Temporary/" + fileName).length);

        clickRow(R.id.teachProfileSampleRecyclerView, 0, R.id.linearTeachProfileSampleItem);
        // Tapping a sample sends a view intent for its file in the server's Temporary folder.
        assertEquals("https://tutorhub.example/Samples/Temporary/" + fileName, host.external.get(host.external.size() - 1).getDataString());
        // With checkActivities(true) Robolectric refuses an intent that no activity handles, so
        // the second tap takes the app's no-player path and shows a toast; the check is turned off
        // again for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(R.id.teachProfileSampleRecyclerView, 0, R.id.linearTeachProfileSampleItem);
        assertEquals("برنامه‌ای برای پخش این نمونه پیدا نشد.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // With one video already listed a second video is refused with a message, and the audio is
        // refused by the zero size limit, so the list still holds one sample.
        pickSample(R.id.btnTeachProfileAddVideo, "v2.mp4", 10, 1000);
        assertTrue(boxTitle().contains("یک فایل تصویری"));
        host.click(R.id.btnMessageReturn);
        pickSample(R.id.btnTeachProfileAddAudio, "a.mp3", 10, 1000);
        assertEquals("اندازه فایل صوتی بزرگ است!", boxTitle());
        host.click(R.id.btnMessageReturn);
        assertEquals(1, Global.teachSampleList.size());

        // Saving moves the uploaded file from the temporary folder to the main one and stores its
        // file name in the profile's Sample array.
        host.click(R.id.btnTeachProfileSave);
        host.click(R.id.btnMessageReturn);
        JSONObject saved = StubServer.data.find("profiles", "TeachTitle", "آمار مقدماتی");
        assertEquals(1, saved.getInt("StatusId"));
        assertEquals(fileName, saved.getJSONArray("Sample").getJSONObject(0).getString("FileName"));
        assertTrue(StubServer.data.files.containsKey("/Samples/Main/" + fileName));

        // The saved profile is row 1 of the list; reopening it lists its sample from the Main
        // folder.
        editor = (TeachProfileDetailActivity) clickRow(R.id.teach_profiles_recycler_view, 1, R.id.linearTeachProfileRow);
        tab(3);
        assertEquals("Main", Global.teachSampleList.get(0).folderName);
        // The sample menu's first entry, the first child of the popup screen's content layout,
        // removes the sample from the list, from the Main folder and from the saved profile's
        // Sample array at once, and marks the profile as changed.
        clickRow(R.id.teachProfileSampleRecyclerView, 0, R.id.btnTeachProfileSampleMenu);
        ((ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        host.settle();
        assertEquals(0, Global.teachSampleList.size());
        assertFalse(StubServer.data.files.containsKey("/Samples/Main/" + fileName));
        assertEquals(0, saved.getJSONArray("Sample").length());
        assertTrue(Global.profileChanged);
    }
}
