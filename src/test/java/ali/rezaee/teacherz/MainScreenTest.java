/*
 * Covers the main screen's teacher list and drawer: paging and its retry rows, the city, category
 * and order filters, pull to refresh, search, the teacher menu, results coming back from the
 * detail screen, and the drawer's items per user kind, back handling and logout. Tests sign in
 * through openMain with a seeded token, or with an empty one for a guest, and read the loaded rows
 * from Global.itemList, which the screen fills page by page. StubServer.data.calls counts the
 * requests each action sent, and addTeachers grows the seeded list so that paging can be seen.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Activities.ReportActivity;
import ali.rezaee.teacherz.Activities.SelectSearchActivity;
import ali.rezaee.teacherz.Activities.ShareProfileActivity;
import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.Activities.TeacherMenuActivity;
import app.ui.BadgeDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import stub.StubServer;

public class MainScreenTest extends AppTest {

    private String firstName(int row) {
        return Global.itemList.get(row).firstName;
    }

    /** More listed teachers in the stand-in, each with an approved profile. */
    private void addTeachers(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // nextId gives each added user and profile a fresh id, and the token, mobile and first
            // name are built from it so rows differ. CreditUntil is ten days past today as an
            // epoch day, and each user gets one profile with StatusId 4 in category 1.
            long userId = StubServer.data.nextId("users", "UserId");
            StubServer.data.list("users").put(new JSONObject().put("UserId", userId).put("Token", "t" + userId)
                    .put("Mobile", "0913" + (1000000 + userId)).put("UserKind", 2).put("FirstName", "مدرس" + userId)
                    .put("LastName", "نمونه").put("Gender", 1).put("CityId", 1).put("BirthDate", "1365/01/01")
                    .put("CreditUntil", java.time.LocalDate.now().toEpochDay() + 10));
            StubServer.data.list("profiles").put(new JSONObject().put("ProfileId", StubServer.data.nextId("profiles", "ProfileId"))
                    .put("UserId", userId).put("TeachTitle", "فیزیک").put("CategoryId", 1).put("StatusId", 4));
        }
    }

    @Test
    public void teacherListPagesByTwentyAndStopsOnAnEmptyPage() throws Exception {
        // With 37 added teachers the list holds 40 in all: pages of 20 give 20, then 40, the third
        // request returns an empty page, and after that scrolling sends no more GetTeachers calls.
        addTeachers(37);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Teacher 2's photo is a real JPEG so a row can decode it; settleUntil waits for the row
        // image to become a BitmapDrawable.
        StubServer.data.files.put("/Images/Teachers/2.jpg", jpeg.toByteArray());
        StubServer.data.find("users", "UserId", 2).put("HasPhoto", true).put("PhotoFileName", "2.jpg");
        openMain("token-student-1");
        assertEquals(20, Global.itemList.size());
        ImageView rowPhoto = row(R.id.teacher_recycler_view, 0).findViewById(R.id.imgRowPhoto);
        settleUntil(() -> rowPhoto.getDrawable() instanceof BitmapDrawable);
        assertTrue(rowPhoto.getDrawable() instanceof BitmapDrawable);

        scrollToEnd(R.id.teacher_recycler_view);
        assertEquals(40, Global.itemList.size());
        scrollToEnd(R.id.teacher_recycler_view);
        assertEquals(40, Global.itemList.size());
        assertEquals(3, (int) StubServer.data.calls.get("GetTeachers"));
        scrollToEnd(R.id.teacher_recycler_view);
        assertEquals(3, (int) StubServer.data.calls.get("GetTeachers"));
    }

    @Test
    public void failedPageShowsTheRowRetryAndOfflineShowsTheBigRetry() throws Exception {
        addTeachers(20);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        MainActivity main = openMain("token-student-1");
        // With no active network, reloadTeachers shows the full-screen retry button; the network
        // is restored before that button is clicked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.reloadTeachers();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRetryLoadTeachers).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.click(R.id.btnRetryLoadTeachers);
        assertEquals(20, Global.itemList.size());

        // The server is down only during the scroll, so the second page fails and Global.itemList
        // ends with a null at index 20, shown as a row with its own retry button.
        StubServer.stop();
        scrollToEnd(R.id.teacher_recycler_view);
        StubServer.start();
        assertNull(Global.itemList.get(20));
        View retry = row(R.id.teacher_recycler_view, 20).findViewById(R.id.btnTeachersRetryLoading);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The row's retry is clicked after opening messages and coming back, so the view captured
        // earlier must still load the page; the 3 seeded plus 20 added teachers give 23 rows, and
        // the null is gone.
        host.click(R.id.navItemMessages).onBackPressed();
        host.settle();
        retry.performClick();
        host.settle();
        assertEquals(23, Global.itemList.size());
        assertFalse(Global.itemList.contains(null));
    }

    @Test
    public void cityCategoryOrderAndPullToRefreshReloadTheList() throws Exception {
        MainActivity main = openMain("token-student-1");
        host.click(R.id.btnSelectCity);
        // City row 4 shows its name and the no-teacher view, yet the session's cityId stays 1:
        // choosing a city here filters the list without changing the session.
        clickRow(R.id.city_recycler_view, 4, R.id.linearCityRow);
        assertEquals("شیراز", ((TextView) main.findViewById(R.id.txtCityName)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearNoTeacher).getVisibility());
        assertEquals(1, Global.sessionHolder.cityId);

        host.click(R.id.btnSelectCity);
        clickRow(R.id.city_recycler_view, 0, R.id.linearCityRow);
        // City row 0 lists the three seeded teachers, category row 3 narrows them to one, and
        // category row 0 widens them again.
        assertEquals(3, Global.itemList.size());
        host.click(R.id.btnSelectCategory);
        clickRow(R.id.category_recycler_view, 3, R.id.linearCategoryRow);
        assertEquals("موسیقی", ((TextView) main.findViewById(R.id.txtCategoryName)).getText().toString());
        assertEquals(1, Global.itemList.size());
        host.click(R.id.btnSelectCategory);
        clickRow(R.id.category_recycler_view, 0, R.id.linearCategoryRow);

        // Ordering by age, descending, puts the expected names first and third.
        host.click(R.id.btnSelectOrder);
        host.click(R.id.radioAge);
        host.click(R.id.radioDesc);
        host.click(R.id.btnOrderCommit);
        assertEquals("رضا", firstName(0));
        assertEquals("مریم", firstName(2));

        // The status change on profile 2 is seen only by the next load, so the refresh must drop
        // that profile and the list shrinks from 3 rows to 2.
        StubServer.data.find("profiles", "ProfileId", 2).put("StatusId", 8);
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeToRefreshTeachers);
        refresh.setRefreshing(true);
        // setRefreshing(true) only shows the spinner, so the private listener is read by
        // reflection and its onRefresh called as a real swipe would; the spinner must be off after
        // the reload.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        host.settle();
        assertFalse(refresh.isRefreshing());
        assertEquals(2, Global.itemList.size());
    }

    @Test
    public void searchIsForSignedInUsersAndCanBeRemoved() throws Exception {
        // An empty token opens the screen as a guest, whose search button shows the no-access box.
        MainActivity main = openMain("");
        host.click(R.id.btnTeacherSearch);
        assertEquals(main.getString(R.string.guest_no_access_title), boxTitle());
        host.click(R.id.btnMessageReturn);
        main.finish();
        host.settle();

        main = openMain("token-student-1");
        assertTrue(host.click(R.id.btnTeacherSearch) instanceof SelectSearchActivity);
        // A minimum age of 40 with male gender leaves two teachers and shows the remove-search
        // button; both stay after the screen is finished and relaunched, so the search outlives
        // the activity.
        type(R.id.txtSearchFromAge, "40");
        host.click(R.id.radioGenderMan);
        host.click(R.id.btnSearchCommit);
        assertEquals(2, Global.itemList.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnTeacherRemoveSearch).getVisibility());
        main.finish();
        host.settle();
        main = (MainActivity) host.launch();
        assertEquals(2, Global.itemList.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnTeacherRemoveSearch).getVisibility());

        // Removing the search restores the full list of three teachers.
        host.click(R.id.btnTeacherRemoveSearch);
        assertEquals(View.GONE, main.findViewById(R.id.btnTeacherRemoveSearch).getVisibility());
        assertEquals(3, Global.itemList.size());
    }

    @Test
    public void teacherMenuBookmarksCallsTextsReportsAndShares() throws Exception {
        openMain("token-student-1");
        String mobile = Global.itemList.get(0).mobile;
        assertTrue(clickRow(R.id.teacher_recycler_view, 0, R.id.btnTeacherMenu) instanceof TeacherMenuActivity);
        // Bookmarking from the menu marks row 0 and adds one bookmark record.
        host.click(R.id.btnTeacherMenuBookmark);
        assertTrue(Global.itemList.get(0).isBookmark);
        assertEquals(1, StubServer.data.list("bookmarks").length());

        // A long press opens the same menu; with the teacher already bookmarked, the bookmark item
        // is hidden and the remove item undoes both the flag and the record.
        row(R.id.teacher_recycler_view, 0).findViewById(R.id.linearTeacherRow).performLongClick();
        host.settle();
        assertEquals(View.GONE, host.top().findViewById(R.id.btnTeacherMenuBookmark).getVisibility());
        host.click(R.id.btnTeacherMenuRemoveBookmark);
        assertFalse(Global.itemList.get(0).isBookmark);
        assertEquals(0, StubServer.data.list("bookmarks").length());

        clickRow(R.id.teacher_recycler_view, 0, R.id.btnTeacherMenu);
        // Call opens the dialer with a tel: uri of the row's mobile, and SMS puts the mobile in
        // the address extra; the menu is reopened from the list before each item.
        host.click(R.id.btnTeacherMenuCall);
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getDataString());
        clickRow(R.id.teacher_recycler_view, 0, R.id.btnTeacherMenu);
        host.click(R.id.btnTeacherMenuSms);
        assertEquals(mobile, host.external.get(host.external.size() - 1).getStringExtra("address"));
        clickRow(R.id.teacher_recycler_view, 0, R.id.btnTeacherMenu);
        assertTrue(host.click(R.id.btnTeacherMenuReport) instanceof ReportActivity);
        host.top().finish();
        host.settle();
        clickRow(R.id.teacher_recycler_view, 0, R.id.btnTeacherMenu);
        // Share opens ShareProfileActivity with the row's ProfileId as an extra.
        Activity share = host.click(R.id.btnTeacherMenuShare);
        assertTrue(share instanceof ShareProfileActivity);
        assertEquals(Global.itemList.get(0).profileId, share.getIntent().getLongExtra("ProfileId", 0));
    }

    @Test
    public void detailResultUpdatesTheRowOrDropsItFromTheBookmarkList() throws Exception {
        // Student 1 has bookmarks on profiles 1 and 3, so row 1 starts unbookmarked.
        StubServer.data.list("bookmarks").put(new JSONObject().put("UserId", 1).put("ProfileId", 1))
                .put(new JSONObject().put("UserId", 1).put("ProfileId", 3));
        openMain("token-student-1");
        assertFalse(Global.itemList.get(1).isBookmark);
        assertTrue(clickRow(R.id.teacher_recycler_view, 1, R.id.linearTeacherRow) instanceof TeacherDetailActivity);
        host.click(R.id.btnTeacherBookmark);
        // Bookmarking in the detail screen, rotating it and then going back must still update row
        // 1, so the result survives the screen being recreated.
        host.rotate().onBackPressed();
        host.settle();
        assertTrue(Global.itemList.get(1).isBookmark);

        // The bookmarks-only search lists the two seeded bookmarks plus the one just made, three
        // rows; removing the first one's bookmark in its detail screen drops that row on return,
        // and the next one moves up.
        host.click(R.id.btnTeacherSearch);
        host.click(R.id.radioBookmarkYes);
        host.click(R.id.btnSearchCommit);
        assertEquals(3, Global.itemList.size());
        clickRow(R.id.teacher_recycler_view, 0, R.id.linearTeacherRow);
        host.click(R.id.btnTeacherBookmark);
        host.top().onBackPressed();
        host.settle();
        assertEquals(2, Global.itemList.size());
        assertEquals("مریم", firstName(0));
    }

    @Test
    public void drawerFollowsTheUserKindSharesLogsOutAndBackTwiceExits() throws Exception {
        // A guest sees the login item and no messages item; the share item opens a chooser whose
        // inner intent carries the app's share text.
        MainActivity main = openMain("");
        assertEquals(View.VISIBLE, main.findViewById(R.id.navItemLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navItemMessages).getVisibility());
        host.click(R.id.navItemShare);
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_app_message_body),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        main.finish();
        host.settle();

        // One message is seeded before teacher 2 signs in, so the drawer badge and the toolbar's
        // BadgeDrawable both read 1 and the badge is visible.
        StubServer.data.sendMessage(3, 2, 0, 1, "سلام", "پیام");
        main = openMain("token-teacher-2");
        assertEquals(View.GONE, main.findViewById(R.id.navItemUpgradeToTeacher).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navItemIncreaseCredit).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNavigationRemainCreditDays).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.navItemMessagesBadge)).getText().toString());
        LayerDrawable messagesIcon = (LayerDrawable) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.btnMessages).getIcon();
        BadgeDrawable badge = (BadgeDrawable) messagesIcon.findDrawableByLayerId(R.id.icon_messages_count);
        assertEquals("1", badge.text);
        assertTrue(badge.visible);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With the drawer open, back closes it instead of arming the exit, so backPressedOnce
        // stays false.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The looper is advanced in 40 steps of 20 ms, 800 ms in all, with computeScroll called at
        // each step because nothing draws the drawer to drive its closing animation.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(main.backPressedOnce);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // After that, the first back only arms the exit and the second finishes the screen,
        // leaving no activity on top.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        host.settle();
        assertNull(host.top());

        main = openMain("token-teacher-2");
        // Logging out through the yes/no dialog stores an empty token and closes the screen;
        // launching again starts as a guest, with userKind 0 and the login item shown.
        host.click(R.id.navItemLogout);
        clickInDialog(R.id.btnDialogYesNoPositive);
        assertEquals("", Global.preferences.getString("Token", null));
        assertNull(host.top());
        main = (MainActivity) host.launch();
        assertEquals(0, Global.sessionHolder.userKind);
        assertEquals(View.VISIBLE, main.findViewById(R.id.navItemLogin).getVisibility());
    }
}
