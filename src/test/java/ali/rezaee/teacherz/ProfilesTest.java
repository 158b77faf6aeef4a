/*
 * Exercises a teacher's profile list, the menu on each row, the help screens and the visit
 * statistics. addProfile appends rows for user 2 straight into StubServer's profiles table with a
 * chosen StatusId and cause. Each test then opens the list through openProfiles and checks both
 * the activity's profiles and the server table. Some tests swap the GetTeachProfiles handler in
 * Endpoints.ALL for one that returns an empty JSONObject, forcing a failed load. They always put
 * the previous handler back in a finally block, so later loads use the normal endpoint.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ali.rezaee.teacherz.Activities.ShowHelpActivity;
import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.Activities.TeachProfileMenuActivity;
import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.Activities.VisitStatisticActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.Endpoint;
import stub.Endpoints;
import stub.StubServer;

public class ProfilesTest extends AppTest {

    /** Another profile of the first teacher, in the given status. */
    private JSONObject addProfile(int status, String cause) throws Exception {
        // The id comes from nextId so it does not collide with the seeded profile. The three list
        // fields start empty.
        JSONObject profile = new JSONObject().put("ProfileId", StubServer.data.nextId("profiles", "ProfileId"))
                .put("UserId", 2).put("TeachTitle", "هندسه " + status).put("CategoryId", 1).put("StatusId", status)
                .put("Online", false).put("Cause", cause).put("Syllabus", new JSONArray()).put("Resume", new JSONArray())
                .put("Sample", new JSONArray());
        StubServer.data.list("profiles").put(profile);
        return profile;
    }

    private TeachProfilesActivity openProfiles() {
        openMain("token-teacher-2");
        return (TeachProfilesActivity) host.click(R.id.navItemTeachProfiles);
    }

    private String status(TeachProfilesActivity list, int row) {
        // Reads the status from the activity's list rather than the row view.
        return list.profiles.get(row).statusName;
    }

    /** Opens a row's menu and chooses an item. */
    private Activity choose(int row, int item) {
        // The menu must open as its own activity with the requested item visible. A hidden item
        // fails here instead of being clicked.
        assertTrue(clickRow(R.id.teach_profiles_recycler_view, row, R.id.btnTeachProfileMenu) instanceof TeachProfileMenuActivity);
        assertEquals(View.VISIBLE, host.top().findViewById(item).getVisibility());
        return host.click(item);
    }

    @Test
    public void listAddsWithinTheLimitsAndRefusesDisabledOrBlockedProfiles() throws Exception {
        TeachProfilesActivity list = openProfiles();
        assertEquals(1, list.profiles.size());
        // The seeded teacher starts with one approved profile and may still add another.
        assertEquals("تایید شده", status(list, 0));
        assertTrue(host.click(R.id.btnAddTeachProfile) instanceof TeachProfileDetailActivity);
        host.top().finish();
        host.settle();
        list.finish();
        host.settle();

        addProfile(8, "");
        list = (TeachProfilesActivity) host.click(R.id.navItemTeachProfiles);
        host.click(R.id.btnAddTeachProfile);
        // With a second profile the limit of two is reached, so adding is refused with a box.
        assertEquals("شما فقط مجاز به ذخیره دو پروفایل تدریس هستید!", boxTitle());
        host.click(R.id.btnMessageReturn);
        // StatusId 8 gives the disabled error. Changing it to 9 on the server and reopening the
        // list gives the blocked error.
        clickRow(R.id.teach_profiles_recycler_view, 1, R.id.linearTeachProfileRow);
        assertEquals(list.getString(R.string.disabled_teach_profile_error_title), boxTitle());
        host.click(R.id.btnMessageReturn);
        StubServer.data.find("profiles", "StatusId", 8).put("StatusId", 9);
        list.finish();
        host.settle();
        list = (TeachProfilesActivity) host.click(R.id.navItemTeachProfiles);
        clickRow(R.id.teach_profiles_recycler_view, 1, R.id.linearTeachProfileRow);
        assertEquals(list.getString(R.string.blocked_teach_profile_error_title), boxTitle());
        host.click(R.id.btnMessageReturn);

        // The teacher already has two profiles, yet a negative remainCreditDays yields the
        // expired-credit box rather than the limit one.
        Global.sessionHolder.remainCreditDays = -1;
        host.click(R.id.btnAddTeachProfile);
        assertEquals("اعتبار شما تمام شده است!", boxTitle());
    }

    @Test
    public void aSavedProfileReloadsTheListWhileTheUserScrolls() throws Exception {
        addProfile(8, "");
        TeachProfilesActivity list = openProfiles();
        RecyclerView rows = list.findViewById(R.id.teach_profiles_recycler_view);
        // Lays the RecyclerView out only 10 pixels high, so scrollBy really scrolls while the
        // reload is pending.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 10);
        // The result comes with request code 180 and RESULT_OK, which starts a reload. The reload
        // must survive the scroll and end with both profiles.
        list.onActivityResult(180, Activity.RESULT_OK, null);
        rows.scrollBy(0, 1000);
        host.settle();
        assertEquals(2, list.profiles.size());

        // put returns the handler it replaces, which is kept in real so it can be restored.
        Endpoint real = Endpoints.ALL.put("GetTeachProfiles", (data, request) -> new JSONObject());
        try {
            list.onActivityResult(180, Activity.RESULT_OK, null);
            host.settle();
        } finally {
            Endpoints.ALL.put("GetTeachProfiles", real);
        }
        // The empty reply makes the reload fail and shows the retry layout. Once the endpoint is
        // restored, retry brings back both profiles.
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearRetryLoadTeachProfiles).getVisibility());
        host.click(R.id.btnRetryLoadTeachProfiles);
        assertEquals(2, list.profiles.size());
    }

    @Test
    public void emptyListAndRetryAfterAFailure() throws Exception {
        // Removing the only seeded profile leaves the teacher with an empty list.
        StubServer.data.list("profiles").remove(0);
        TeachProfilesActivity list = openProfiles();
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtTeachProfileEmpty).getVisibility());
        list.finish();
        host.settle();

        // A profile is added before the failed load, so the retry has exactly one to show.
        addProfile(4, "");
        Endpoint real = Endpoints.ALL.put("GetTeachProfiles", (data, request) -> new JSONObject());
        try {
            list = (TeachProfilesActivity) host.click(R.id.navItemTeachProfiles);
            // Both the retry button and its container show while the handler is replaced.
            assertEquals(View.VISIBLE, list.findViewById(R.id.btnRetryLoadTeachProfiles).getVisibility());
            assertEquals(View.VISIBLE, list.findViewById(R.id.linearRetryLoadTeachProfiles).getVisibility());
        } finally {
            Endpoints.ALL.put("GetTeachProfiles", real);
        }
        host.click(R.id.btnRetryLoadTeachProfiles);
        assertEquals(1, list.profiles.size());
    }

    @Test
    public void menuChangesStatusesShowsCausesAndRemoves() throws Exception {
        // Rows 1 to 3 get StatusId 3 with a cause, 6, and 9; row 0 stays the seeded approved
        // profile.
        addProfile(3, "سرفصل‌ها ناقص است");
        addProfile(6, "");
        addProfile(9, "");
        TeachProfilesActivity list = openProfiles();
        // Deactivating and then reactivating row 0 brings back its status, and the bound row view
        // must show it too.
        choose(0, R.id.btnTeachProfileMenuInactive);
        assertEquals("غیرفعال", status(list, 0));
        choose(0, R.id.btnTeachProfileMenuActive);
        assertEquals("تایید شده", status(list, 0));
        assertEquals("تایید شده", ((TextView) row(R.id.teach_profiles_recycler_view, 0).findViewById(R.id.txtTeachProfileStatusName)).getText().toString());

        // Row 1's cause becomes the box title. Row 3 has an empty cause, so a fixed text is shown
        // instead.
        choose(1, R.id.btnTeachProfileMenuShowCauseRejected);
        assertEquals("سرفصل‌ها ناقص است", boxTitle());
        host.click(R.id.btnMessageReturn);
        choose(3, R.id.btnTeachProfileMenuShowCauseBlocked);
        assertEquals(list.getString(R.string.teach_profile_blocked_no_cause_text), boxTitle());
        host.click(R.id.btnMessageReturn);

        // Cancelling the pending edit on row 2 returns it to approved.
        choose(2, R.id.btnTeachProfileMenuCancelEdit);
        assertEquals("تایید شده", status(list, 2));
        choose(1, R.id.btnTeachProfileMenuRemove);
        assertEquals(3, list.profiles.size());
        // The list keeps three rows after removal. The server table holds two more rows than the
        // list, hence the minus 2.
        assertEquals(3, StubServer.data.list("profiles").length() - 2);
    }

    @Test
    public void menuActionsRefusedByTheServerChangeNothing() throws Exception {
        JSONObject editSent = addProfile(6, "");
        addProfile(8, "");
        addProfile(3, "علت");
        TeachProfilesActivity list = openProfiles();
        JSONArray profiles = StubServer.data.list("profiles");
        // The list is already loaded, so changing every server status to 9, and the pending-edit
        // row to 4, leaves the app's cached statuses out of date.
        for (int i = 0; i < profiles.length(); i++) profiles.getJSONObject(i).put("StatusId", 9);
        editSent.put("StatusId", 4);

        // Pairs of row index and menu item. Each refused action must show the data error box and
        // leave the list as it was.
        int[][] refused = {{0, R.id.btnTeachProfileMenuInactive}, {0, R.id.btnTeachProfileMenuRemove},
                {2, R.id.btnTeachProfileMenuActive}, {3, R.id.btnTeachProfileMenuShowCauseRejected}};
        for (int[] action : refused) {
            choose(action[0], action[1]);
            assertEquals(list.getString(R.string.get_data_error_title), boxTitle());
            host.click(R.id.btnMessageReturn);
        }
        // Cancel edit on row 1 is refused with no box, so the list stays on top.
        choose(1, R.id.btnTeachProfileMenuCancelEdit);
        assertEquals(list, host.top());
        assertEquals(4, list.profiles.size());
        assertEquals("تایید شده", status(list, 0));
        assertEquals("ویرایش در انتظار تایید", status(list, 1));
        assertEquals("غیرفعال", status(list, 2));
    }

    @Test
    public void helpShowsTheTopicOfTheListAndOfEachEditorTab() {
        TeachProfilesActivity list = openProfiles();
        shadowOf(list).clickMenuItem(R.id.btnTeachProfilesHelp);
        host.settle();
        // Help opened from the list's menu shows the list topic, and its return item goes back to
        // the list.
        ShowHelpActivity help = (ShowHelpActivity) host.top();
        assertEquals(list.getString(R.string.help_teach_profiles_title), ((TextView) help.findViewById(R.id.txtShowHelpTitle)).getText().toString());
        shadowOf(help).clickMenuItem(R.id.btnShowHelpReturn);
        host.settle();
        assertEquals(list, host.top());

        TeachProfileDetailActivity editor = (TeachProfileDetailActivity) host.click(R.id.btnAddTeachProfile);
        ((ViewPager) editor.findViewById(R.id.teachProfileDetailViewPager)).setCurrentItem(2);
        shadowOf(editor).clickMenuItem(R.id.btnTeachProfileDetailHelp);
        host.settle();
        // With the pager on index 2, the help intent carries HelpId 4 and shows the resume topic.
        assertEquals(4, host.top().getIntent().getIntExtra("HelpId", 0));
        assertEquals(list.getString(R.string.help_teach_profile_resume_title),
                ((TextView) host.top().findViewById(R.id.txtShowHelpTitle)).getText().toString());
    }

    @Test
    public void visitStatisticsCountEachCityAsABar() throws Exception {
        openMain("token-student-1");
        // The student opens the first teacher twice. Two more visits from CityId 2 are then added
        // directly, one of them for profile 3.
        for (int i = 0; i < 2; i++) {
            clickRow(R.id.teacher_recycler_view, 0, R.id.linearTeacherRow);
            host.top().onBackPressed();
            host.settle();
        }
        StubServer.data.list("visits").put(new JSONObject().put("ProfileId", 1).put("CityId", 2));
        StubServer.data.list("visits").put(new JSONObject().put("ProfileId", 3).put("CityId", 2));
        host.top().finish();
        host.settle();

        openMain("token-teacher-2");
        host.click(R.id.navItemVisitStatistic);
        VisitStatisticActivity visits = (VisitStatisticActivity) clickRow(R.id.visit_statistic_teach_profile_recycler_view, 0,
                R.id.linearVisitStatisticTeachProfileRow);
        assertEquals(2, visits.visits.size());
        // Two cities appear, counted 2 and 1. yMax is the top count plus one, 2 + 1 = 3.
        assertEquals(2 + 1, visits.chartData.yMax);
        assertEquals("تهران", visits.visits.get(0).cityName);
        assertEquals(2, visits.visits.get(0).count);
        assertEquals(1, visits.visits.get(1).count);
    }
}
