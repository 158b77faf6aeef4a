/*
 * Runs the inbox, message detail, settings and web page screens end to end. Each test seeds
 * StubServer's tables directly, opens main with a token and navigates through host. It then checks
 * the UI, Global's shared lists and the server's recorded state against each other, so server
 * rows, Global.messageList and the badge must agree. Tests that stop StubServer start it again
 * before going on, because every later load goes through it.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Activities.MessageDetailActivity;
import ali.rezaee.teacherz.Activities.MessagesActivity;
import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.Activities.WebPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

public class MessagesTest extends AppTest {

    /** System messages for the student, then one that carries the first profile, newest. */
    private void fillInbox(int systemMessages) throws Exception {
        // The profile message is sent after the loop, so it is the newest and lands at row 0. With
        // 24 system messages the inbox holds 25.
        for (int i = 1; i <= systemMessages; i++) StubServer.data.sendMessage(0, 1, 0, 1, "اطلاعیه " + i, "متن " + i);
        StubServer.data.sendMessage(3, 1, 1, 2, "معرفی مدرس", "پروفایل علی کریمی");
    }

    private TextView badge(MainActivity main) {
        return main.findViewById(R.id.navItemMessagesBadge);
    }

    @Test
    public void inboxPagesAndAMessageIsSeenAndOpensItsProfile() throws Exception {
        fillInbox(24);
        MainActivity main = openMain("token-student-1");
        // The badge counts every unseen message: 24 system messages plus 1 profile message gives
        // 25.
        assertEquals("25", badge(main).getText().toString());
        assertTrue(host.click(R.id.navItemMessages) instanceof MessagesActivity);
        // Opening the inbox fetches only the first page, so the list holds 20 of the 25. Scrolling
        // to the end fetches the remaining 5.
        assertEquals(20, Global.messageList.size());
        assertEquals("معرفی مدرس", Global.messageList.get(0).title);
        scrollToEnd(R.id.messages_recycler_view);
        assertEquals(25, Global.messageList.size());

        MessageDetailActivity detail = (MessageDetailActivity) clickRow(R.id.messages_recycler_view, 0, R.id.linearMessageRow);
        // Opening the unseen profile message marks it Seen on the server, checked straight in
        // StubServer's messages table.
        assertTrue(StubServer.data.find("messages", "MessageTitle", "معرفی مدرس").getBoolean("Seen"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnMessageDetailShowProfile).getVisibility());
        TeacherDetailActivity teacher = (TeacherDetailActivity) host.click(R.id.btnMessageDetailShowProfile);
        assertEquals(1L, (long) teacher.profileId);
        assertTrue(host.texts().contains("علی کریمی"));
        // Backing out of both detail screens returns to the list, where the local copy must also
        // show the message as seen.
        teacher.onBackPressed();
        host.settle();
        detail.onBackPressed();
        host.settle();
        assertTrue(Global.messageList.get(0).isSeen);

        host.top().finish();
        host.settle();
        // Closing the list refreshes main, and its badge drops from 25 to 24 after one message was
        // seen.
        assertEquals("24", badge(main).getText().toString());
    }

    @Test
    public void seenAndSystemMessagesSendNothingAndHaveNoProfileButton() throws Exception {
        fillInbox(1);
        StubServer.data.find("messages", "MessageTitle", "معرفی مدرس").put("Seen", true);
        openMain("token-student-1");
        host.click(R.id.navItemMessages);
        clickRow(R.id.messages_recycler_view, 0, R.id.linearMessageRow);
        // The profile message was already Seen, so opening it must not call SetSeen at all; the
        // calls map has no entry rather than a zero.
        assertNull(StubServer.data.calls.get("SetSeen"));
        host.top().onBackPressed();
        host.settle();

        MessageDetailActivity system = (MessageDetailActivity) clickRow(R.id.messages_recycler_view, 1, R.id.linearMessageRow);
        assertEquals(View.GONE, system.findViewById(R.id.btnMessageDetailShowProfile).getVisibility());
        // The system message in row 1 is unseen, so opening it calls SetSeen exactly once. It has
        // no profile, so the profile button is gone.
        assertEquals(1, (int) StubServer.data.calls.get("SetSeen"));
    }

    @Test
    public void failedPageIsRetriedAndLaterPagesLoadWithTheSpinner() throws Exception {
        fillInbox(44);
        openMain("token-student-1");
        MessagesActivity messages = (MessagesActivity) host.click(R.id.navItemMessages);
        // With the server stopped, the next page fetch fails. The footer row at index 20, right
        // after the first page, then offers a retry.
        StubServer.stop();
        scrollToEnd(R.id.messages_recycler_view);
        StubServer.start();
        View retry = row(R.id.messages_recycler_view, 20).findViewById(R.id.btnMessagesRetryLoading);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        host.settle();
        // Retry loads the second page: 20 + 20 = 40 of the 45 messages.
        assertEquals(40, Global.messageList.size());

        StubServer.stop();
        // A large scroll reaches the footer at index 40 while the third page waits on a stopped
        // server, so that row shows the spinner. The server is started again before settling.
        messages.recyclerView.scrollBy(0, 1000000);
        assertEquals(View.VISIBLE, row(R.id.messages_recycler_view, 40).findViewById(R.id.pbMessageLoading).getVisibility());
        StubServer.start();
        host.settle();
    }

    @Test
    public void emptyInboxShowsItsLayout() {
        openMain("token-student-1");
        MessagesActivity messages = (MessagesActivity) host.click(R.id.navItemMessages);
        // Nothing is seeded, so the student has no messages and the empty layout is shown.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.linearNoMessages).getVisibility());
    }

    @Test
    public void settingsRemoveBookmarksMarkSeenAndChangeTheDateForm() throws Exception {
        fillInbox(2);
        // One bookmark for user 1 on profile 1 makes the bookmark-only search return a single
        // teacher.
        StubServer.data.list("bookmarks").put(new JSONObject().put("UserId", 1).put("ProfileId", 1));
        MainActivity main = openMain("token-student-1");
        host.click(R.id.btnTeacherSearch);
        host.click(R.id.radioBookmarkYes);
        host.click(R.id.btnSearchCommit);
        assertEquals(1, Global.itemList.size());

        SettingsActivity settings = (SettingsActivity) host.click(R.id.navItemSettings);
        host.click(R.id.btnSettingsRemoveBookmarks);
        // Removal happens only after the yes/no dialog is confirmed. The box that follows must be
        // dismissed before the next setting is clicked.
        clickInDialog(R.id.btnDialogYesNoPositive);
        assertEquals(settings.getString(R.string.your_request_saved_text), boxTitle());
        host.click(R.id.btnMessageReturn);
        assertEquals(0, StubServer.data.list("bookmarks").length());

        host.click(R.id.btnSettingsSeenAllMessages);
        clickInDialog(R.id.btnDialogYesNoPositive);
        host.click(R.id.btnMessageReturn);
        // After marking all messages seen, user 1 has no unseen messages on the server.
        assertEquals(0, StubServer.data.unseenMessages(1));

        host.click(R.id.radioSettingsDateKindLong);
        host.click(R.id.btnMessageReturn);
        // Choosing the long date form stores ShowDateKind 2 on the user's server row.
        assertEquals(2, StubServer.data.find("users", "UserId", 1).getInt("ShowDateKind"));

        settings.onBackPressed();
        host.settle();
        // Leaving settings must return to main with all three changes applied. The badge is hidden
        // because nothing is unseen, and the navigation shows the long date with the day of week.
        // The bookmark filter is cleared, so all 3 teachers show again and the remove-search
        // button is gone.
        assertEquals(main, host.top());
        assertEquals(View.GONE, badge(main).getVisibility());
        assertEquals(Global.dateHolder.persianNowDateLongWithDayOfWeek,
                ((TextView) main.findViewById(R.id.txtNavigationNowDate)).getText().toString());
        assertEquals(3, Global.itemList.size());
        assertEquals(View.GONE, main.findViewById(R.id.btnTeacherRemoveSearch).getVisibility());
    }

    @Test
    public void aboutPageIsTheStandInsPageAndOfflineShowsRetry() throws Exception {
        MainActivity main = openMain("");
        WebPageActivity page = (WebPageActivity) host.click(R.id.navItemAbout);
        String url = shadowOf((WebView) page.findViewById(R.id.webPage)).getLastLoadedUrl();
        assertEquals("https://app-backend.example/Mobile/About", url);
        // The URL the WebView loaded is also fetched directly, to confirm the backend serves the
        // about page content.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("درباره ما"));
        }
        page.finish();
        host.settle();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the rules page skip loading and show retry instead.
        // The saved NetworkInfo is put back before retry, so the second attempt loads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page = (WebPageActivity) host.click(R.id.navItemRules);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetryLoadWebPage).getVisibility());
        assertNull(shadowOf((WebView) page.findViewById(R.id.webPage)).getLastLoadedUrl());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.click(R.id.btnRetryLoadWebPage);
        assertEquals("https://app-backend.example/Mobile/Rules", shadowOf((WebView) page.findViewById(R.id.webPage)).getLastLoadedUrl());
        // Opening and closing the web pages never finishes main.
        assertFalse(main.isFinishing());
    }
}
