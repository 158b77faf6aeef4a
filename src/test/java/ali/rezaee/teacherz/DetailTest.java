/*
 * Drives the teacher detail screen, the actions reached from it and the suggestions screen through
 * the real activities against StubServer. Most tests open the main list as a signed-in student and
 * click its first teacher row. They then check both the screens and what the server stored or
 * counted. Samples are added to the first profile before opening, because the detail screen loads
 * them with the profile. The second test instead stops the server while the detail opens, so the
 * samples arrive only after a retry.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import ali.rezaee.teacherz.Activities.MessageBoxActivity;
import ali.rezaee.teacherz.Activities.ReportActivity;
import ali.rezaee.teacherz.Activities.ShareProfileActivity;
import ali.rezaee.teacherz.Activities.SuggestionsActivity;
import ali.rezaee.teacherz.Activities.TeacherDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.StubServer;

public class DetailTest extends AppTest {

    /** Gives the first profile a video and an audio sample, stored by the stand-in. */
    private void addSamples() throws Exception {
        // Profile 1 is the profile behind row 0 of the main list, which openDetail clicks.
        StubServer.data.find("profiles", "ProfileId", 1).put("Sample", new JSONArray()
                .put(new JSONObject().put("Kind", 1).put("FileName", "1_v.mp4").put("Title", "جلسه اول").put("SubTitle", "جبر").put("Length", "2:05"))
                .put(new JSONObject().put("Kind", 2).put("FileName", "1_a.mp3").put("Title", "تمرین").put("SubTitle", "صوتی").put("Length", "1:00")));
        // Only the video gets stored bytes, under the Samples/Main path that the play check
        // expects.
        StubServer.data.files.put("/Samples/Main/1_v.mp4", new byte[]{1, 2, 3});
    }

    private TeacherDetailActivity openDetail(String token) {
        openMain(token);
        // Row 0 is the teacher with profile 1, as the report and share tests confirm.
        return (TeacherDetailActivity) clickRow(R.id.teacher_recycler_view, 0, R.id.linearTeacherRow);
    }

    @Test
    public void detailFillsItsTabsPlaysASampleAndTogglesTheBookmark() throws Exception {
        addSamples();
        TeacherDetailActivity detail = openDetail("token-student-1");
        assertTrue(host.texts().contains("علی کریمی"));
        assertTrue(host.texts().contains("ریاضی دبیرستان"));
        // The seeded syllabus has a heading and one child under id 1; opening the detail also
        // records one visit.
        assertEquals(2, Global.syllabusList.size());
        assertEquals(1, Global.syllabusList.get(1).parentId);
        assertEquals(2, Global.resumeList.size());
        assertEquals(1, StubServer.data.list("visits").length());

        ((ViewPager) detail.findViewById(R.id.teacherDetailViewPager)).setCurrentItem(2);
        // Page 2 of the pager is the samples tab; settling lets it be created and bound.
        host.settle();
        assertEquals(View.VISIBLE, detail.sampleLessonFragment.sampleRecyclerView.getVisibility());
        clickRow(R.id.sampleRecyclerView, 0, R.id.linearSampleItem);
        // The last intent sent outside the app is the player, typed as video because the first
        // sample has kind 1.
        Intent play = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("https://media.example/Samples/Main/1_v.mp4", play.getDataString());

        // A student's bookmark stores one server row and sets the activity's flag.
        host.click(R.id.btnTeacherBookmark);
        assertTrue(detail.isBookmark);
        assertEquals(1, StubServer.data.list("bookmarks").length());
        // Call and SMS hand off to the dialer and messaging intents; the SMS is addressed to the
        // teacher's mobile.
        host.click(R.id.btnTeacherCall);
        assertEquals(Intent.ACTION_DIAL, host.external.get(host.external.size() - 1).getAction());
        host.click(R.id.btnTeacherSms);
        assertEquals("09120000002", host.external.get(host.external.size() - 1).getStringExtra("address"));
    }

    @Test
    public void samplesArrivingAfterTheirTabIsBuiltAreShown() throws Exception {
        addSamples();
        openMain("token-student-1");
        // With the server down, the detail opens without samples, so the samples tab is built
        // showing its empty layout.
        StubServer.stop();
        TeacherDetailActivity detail = (TeacherDetailActivity) clickRow(R.id.teacher_recycler_view, 0, R.id.linearTeacherRow);
        // Restarted before the tab is shown. Only the retry button reloads, which shows that
        // samples arriving late still reach a tab that is already built.
        StubServer.start();
        ((ViewPager) detail.findViewById(R.id.teacherDetailViewPager)).setCurrentItem(2);
        host.settle();
        assertEquals(View.VISIBLE, detail.sampleLessonFragment.noSampleLayout.getVisibility());

        // After the retry both seeded samples are in Global.sampleList, and the tab switches from
        // the empty layout to the list.
        host.click(R.id.btnRetryLoadTeacherDetail);
        assertEquals(2, Global.sampleList.size());
        assertEquals(View.VISIBLE, detail.sampleLessonFragment.sampleRecyclerView.getVisibility());
        assertEquals(View.GONE, detail.sampleLessonFragment.noSampleLayout.getVisibility());
    }

    @Test
    public void guestGetsTheBoxInsteadOfTheActions() throws Exception {
        addSamples();
        // An empty token makes the user a guest.
        TeacherDetailActivity detail = openDetail("");
        // Each action shows the guest box, and leaving it before the next click keeps the detail
        // on top.
        for (int button : new int[]{R.id.btnTeacherBookmark, R.id.btnTeacherReport, R.id.btnTeacherShare, R.id.btnTeacherCall, R.id.btnTeacherSms}) {
            assertTrue(host.click(button) instanceof MessageBoxActivity);
            assertEquals(detail.getString(R.string.guest_no_access_title), boxTitle());
            host.click(R.id.btnMessageReturn);
        }
        ((ViewPager) detail.findViewById(R.id.teacherDetailViewPager)).setCurrentItem(2);
        host.settle();
        // Counting outside intents before the sample click shows that a guest's click starts no
        // player.
        int outside = host.external.size();
        assertTrue(clickRow(R.id.sampleRecyclerView, 0, R.id.linearSampleItem) instanceof MessageBoxActivity);
        assertEquals(outside, host.external.size());
        // The guest's bookmark click left the flag unset.
        assertFalse(detail.isBookmark);
    }

    @Test
    public void reportNeedsAKindThenIsSaved() throws Exception {
        // The server's kinds, in an order whose ids are not their positions.
        StubServer.data.list("reportKinds").getJSONObject(0).put("ReportKindId", 7);
        TeacherDetailActivity detail = openDetail("token-student-1");
        ReportActivity report = (ReportActivity) host.click(R.id.btnTeacherReport);
        // The radios sit in a group that is the first child of the kinds container; three seeded
        // kinds give three radios.
        RadioGroup kinds = (RadioGroup) ((LinearLayout) report.findViewById(R.id.linearReportKinds)).getChildAt(0);
        assertEquals(3, kinds.getChildCount());

        type(R.id.txtReportText, "شماره تماس اشتباه است");
        // Text without a chosen kind is refused on the device: the box appears and no SendReport
        // call reaches the server.
        host.click(R.id.btnReportSend);
        assertEquals(detail.getString(R.string.report_item_not_selected), boxTitle());
        host.click(R.id.btnMessageReturn);
        assertNull(StubServer.data.calls.get("SendReport"));

        // The first radio must send kind 7, which shows the report carries the kind's id and not
        // the radio's index.
        kinds.getChildAt(0).performClick();
        host.click(R.id.btnReportSend);
        assertEquals(detail.getString(R.string.report_sent_title), boxTitle());
        assertTrue(report.isDestroyed());
        JSONObject saved = StubServer.data.list("reports").getJSONObject(0);
        assertEquals(7, saved.getInt("ReportKindId"));
        assertEquals(1, saved.getLong("ProfileId"));
        assertEquals("شماره تماس اشتباه است", saved.getString("ReportText"));
    }

    @Test
    public void sharedProfileReachesAnExistingUserAsAMessage() throws Exception {
        TeacherDetailActivity detail = openDetail("token-student-1");
        ShareProfileActivity share = (ShareProfileActivity) host.click(R.id.btnTeacherShare);
        // A number with no account is refused, and no message is stored.
        type(R.id.txtShareProfileMobile, "09129999999");
        host.click(R.id.btnShareProfileSend);
        assertEquals(detail.getString(R.string.no_exist_user_for_share_title), boxTitle());
        host.click(R.id.btnMessageReturn);
        assertEquals(0, StubServer.data.list("messages").length());

        // The seeded user with id 3 has this number, so the share becomes a message to user 3 that
        // refers to profile 1.
        type(R.id.txtShareProfileMobile, "09120000003");
        host.click(R.id.btnShareProfileSend);
        assertEquals(detail.getString(R.string.share_profile_sent_title), boxTitle());
        assertTrue(share.isDestroyed());
        JSONObject message = StubServer.data.list("messages").getJSONObject(0);
        assertEquals(3, message.getLong("ReceiverUserId"));
        assertEquals(1, message.getLong("ProfileId"));
    }

    @Test
    public void suggestionNeedsTextThenIsSaved() throws Exception {
        // Suggestions are reached from the main screen's navigation, not from the detail screen.
        openMain("token-student-1");
        Activity suggestions = host.click(R.id.navItemSuggestions);
        assertTrue(suggestions instanceof SuggestionsActivity);
        // An empty text is refused before any request is sent; once text is typed, the server
        // stores it and the screen closes.
        host.click(R.id.btnSendSuggestions);
        assertEquals(suggestions.getString(R.string.suggestions_is_empty), boxTitle());
        host.click(R.id.btnMessageReturn);

        type(R.id.txtSuggestionsText, "جستجو بر اساس محله اضافه شود");
        host.click(R.id.btnSendSuggestions);
        assertEquals(suggestions.getString(R.string.suggestions_sent_title), boxTitle());
        assertTrue(suggestions.isDestroyed());
        assertEquals("جستجو بر اساس محله اضافه شود", StubServer.data.list("suggestions").getJSONObject(0).getString("SuggestionsText"));
    }
}
