/*
 * Robolectric tests of app start-up: the splash's version check, its retry when offline or when
 * StubServer is stopped, the intro slider on first run, and a blocked token. Each test edits
 * StubServer.data.seed or the saved Token before host.launch. It then follows which activity is on
 * top, where null means the app has no activity left.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ali.rezaee.teacherz.Activities.IntroSliderActivity;
import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Activities.MessageBoxActivity;
import ali.rezaee.teacherz.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.StubServer;

public class StartTest extends AppTest {

    private void skipIntro() {
        IntroSliderActivity intro = (IntroSliderActivity) host.top();
        ViewPager pager = intro.findViewById(R.id.intro_slider_view_pager);
        // The skip button is checked only on the last page, so the pager moves there and settles
        // before the check and the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.settle();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btnSkipIntroSlider).getVisibility());
        host.click(R.id.btnSkipIntroSlider);
    }

    @Test
    public void firstRunGoesThroughTheIntroToTheTeacherListAndTheSecondSkipsIt() {
        // A first launch opens the intro.
        assertTrue(host.launch() instanceof IntroSliderActivity);
        skipIntro();
        MainActivity main = (MainActivity) host.top();
        RecyclerView list = main.findViewById(R.id.teacher_recycler_view);
        // Three teachers reach the list from the server's seed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(host.texts().contains("مریم احمدی"));

        main.finish();
        host.settle();
        // With every activity finished, top is null; launching again goes straight to main, so the
        // intro shows only once.
        assertNull(host.top());
        assertTrue(host.launch() instanceof MainActivity);
    }

    @Test
    public void blockedUserGetsTheBoxAndTheAppEndsWhenItCloses() {
        // A blocked user's token: the splash reply carries Blocked, and the app opens the box
        // instead of main.
        Global.preferences.edit().putString("Token", "token-blocked-5").apply();
        Activity box = host.launch();
        assertTrue(box instanceof MessageBoxActivity);
        assertTrue(host.texts().contains(box.getString(R.string.blocked_user_text)));

        host.click(R.id.btnMessageReturn);
        // Closing the box ends the app, leaving nothing on top.
        assertNull(host.top());
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising the seed's version makes the splash offer an update in a dialog.
        StubServer.data.seed.getJSONObject("version").put("VersionCode", 7).put("VersionName", "1.7.0");
        SplashActivity splash = (SplashActivity) host.launch();
        // As Android does for an app that targets 24 or later: a file:// uri handed to the installer throws.
        StrictMode.enableDeathOnFileUriExposure();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Death on file uri exposure is switched on only after launch, so only this hand-over to
        // the installer is checked.
        dialog.findViewById(R.id.btnDialogYesNoPositive).performClick();
        host.settle();
        // The last outgoing intent is the installer's. Its data uri is read through the content
        // resolver and must give the bytes of teacherz.apk in public Downloads.
        Intent install = host.external.get(host.external.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "teacherz.apk");
        byte[] read = splash.getContentResolver().openInputStream(install.getData()).readAllBytes();
        assertTrue(read.length > 0);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), read);
        // The installer is another app, so the splash stays on top.
        assertEquals(splash, host.top());
    }

    @Test
    public void updateCanWaitUnlessItIsRequired() throws Exception {
        // Version 7 without VersionRequired: declining goes on to the intro.
        StubServer.data.seed.getJSONObject("version").put("VersionCode", 7);
        host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYesNoNegative).performClick();
        host.settle();
        assertTrue(host.top() instanceof IntroSliderActivity);

        // The stack is emptied before the second launch; the seed keeps version 7 and now also
        // requires it.
        host.top().finish();
        host.settle();
        StubServer.data.seed.getJSONObject("version").put("VersionRequired", true);
        host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYesNoNegative).performClick();
        host.settle();
        // Declining a required update ends the app.
        assertNull(host.top());
    }

    @Test
    public void splashRetriesWhenOfflineOrTheServerIsDown() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored below.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the splash shows the retry layout with the connecting text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = (SplashActivity) host.launch();
        assertEquals(View.VISIBLE, splash.retryLayout.getVisibility());
        assertEquals(splash.getString(R.string.txt_retry_connecting_text), splash.retryMessage.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online but with the server stopped, retry shows the loading text instead.
        StubServer.stop();
        host.click(splash.retryButton.getId());
        assertEquals(View.VISIBLE, splash.retryLayout.getVisibility());
        assertEquals(splash.getString(R.string.txt_retry_loading_text), splash.retryMessage.getText().toString());

        StubServer.start();
        // With the server back, retry gets through to the intro, as on a first run.
        assertTrue(host.click(splash.retryButton.getId()) instanceof IntroSliderActivity);
    }
}
