package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import ali.rezaee.teacherz.Global;

/**
 * Stand-in for the part of Android that runs an app's screens, under Robolectric: one back stack.
 * It starts the app's activities that the app asks for (with their request codes), finishes them
 * when they finish, hands results back, and keeps every intent meant for another app (browser,
 * dialer, installer, ...) in external, where the device would take over. settle() runs the main
 * thread, waits for the app's network requests and background tasks, and runs its timers due
 * within a few seconds.
 */
public class Host {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Entry requester;
        /** Results of the screens it started, handed over when it comes back on top. */
        final List<Object[]> results = new ArrayList<>();

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry requester) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.requester = requester;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();
    /** Intents for other apps started for a result, with who asked: answer() replies to the last. */
    private final List<Entry> waiting = new ArrayList<>();

    /**
     * Android creates the content providers the manifest declares when the app's process starts;
     * the device's media store is there too.
     */
    @SuppressWarnings("unchecked")
    public Host() {
        Robolectric.setupContentProvider(Media.class, "media");
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name,
                        true, Host.class.getClassLoader())).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does: its MAIN/LAUNCHER activity in a new task. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts an activity of the app from outside, as a link or a notification would. */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, 0).activityInfo.name));
        }
        open(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * The other app's reply (camera, gallery, crop, file picker) to the last intent started for a
     * result, as the device would deliver it.
     */
    public Activity answer(int resultCode, Intent data) {
        Entry asked = waiting.remove(waiting.size() - 1);
        shadowOf(asked.requester.controller.get()).callOnActivityResult(asked.requestCode, resultCode, data);
        settle();
        return top();
    }

    /** Turns the device: the top screen gets the other orientation, as Android hands it over. */
    public Activity rotate() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
        Configuration config = new Configuration(top.get().getResources().getConfiguration());
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        top.configurationChange(config);
        settle();
        return top();
    }

    /** Clicks a view of the top screen and lets the app settle. */
    public Activity click(int viewId) {
        top().findViewById(viewId).performClick();
        settle();
        return top();
    }

    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long realDeadline = System.currentTimeMillis() + 20000;
        long clockLimit = SystemClock.uptimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < realDeadline) {
            looper.idle();
            if (step()) {
                quiet = 0;
                continue;
            }
            if (requestsInFlight() > 0 || backgroundTasks() > 0) {
                pause(20);
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            long now = SystemClock.uptimeMillis();
            if (next.toMillis() > now && next.toMillis() <= clockLimit) {
                looper.idleFor(Duration.ofMillis(next.toMillis() - now));
                quiet = 0;
                continue;
            }
            // Time passes while the app waits (image loaders deliver after short delays).
            quiet++;
            pause(25);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    /** Every visible text of the top screen, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The app's Volley requests added and not yet delivered. */
    private static int requestsInFlight() {
        Global app = Global.getInstance();
        if (app == null || app.requestQueue == null) return 0;
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(app.requestQueue);
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's AsyncTasks (downloads, uploads) running or waiting. */
    private static int backgroundTasks() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return executor.getActiveCount() + executor.getQueue().size();
    }

    /** The activities started since the last call, oldest first, with their request codes. */
    private static List<ShadowActivity.IntentForResult> startedActivities() {
        try {
            ShadowInstrumentation instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation());
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (Object item; (item = next.invoke(instrumentation)) != null; ) {
                started.add((ShadowActivity.IntentForResult) item);
            }
            Collections.reverse(started);
            return started;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens what was started and closes what finished; true when anything changed. */
    private boolean step() {
        boolean changed = false;
        for (ShadowActivity.IntentForResult next : startedActivities()) {
            open(next.intent, next.requestCode);
            changed = true;
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) continue;
            // The finished screen is stopped and destroyed before the one under it restarts. On
            // Android the one under it resumes first, and the finished screen is stopped and
            // destroyed afterwards.
            entry.controller.pause().stop().destroy();
            stack.remove(i);
            changed = true;
            if (entry.requestCode >= 0 && stack.contains(entry.requester)) {
                ShadowActivity finished = shadowOf(activity);
                entry.requester.results.add(new Object[]{entry.requestCode, finished.getResultCode(), finished.getResultIntent()});
            }
        }
        // As on Android, the screen that comes back on top gets its results, then resumes.
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != top) {
            Entry back = stack.get(stack.size() - 1);
            for (Object[] result : back.results) {
                shadowOf(back.controller.get()).callOnActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
            }
            back.results.clear();
            if (!back.controller.get().isFinishing()) back.controller.restart().resume();
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Entry requester = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (name == null || !name.startsWith("ali.rezaee.teacherz.")) {
            external.add(intent);
            // The requester stays resumed while it waits for the other app's reply. On a device it
            // would be paused, and usually stopped, until that app returns.
            if (requestCode >= 0 && requester != null) waiting.add(new Entry(null, requestCode, requester));
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name, true, Host.class.getClassLoader());
            // Here the screen below is paused and stopped before the new one is created. On
            // Android it is paused first and stopped only after the new screen has resumed.
            if (requester != null) requester.controller.pause().stop();
            stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode, requester));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
