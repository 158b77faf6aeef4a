/*
 * Keeps a static list of the app's live activities, filled and emptied by lifecycle callbacks, so
 * that exit() can finish every open screen at once. track has to run before exit has anything to
 * finish, and exit walks a copy of the list rather than the list itself.
 */
package ali.rezaee.teacherz.Activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes the app: keeps the list of the app's live activities (Global registers it at start) and
 * finishes them all on {@link #exit()}.
 */
public class AppExit {
    /**
     * Shared, unsynchronized list; entries are added in creation order and removed on destruction,
     * so it holds only activities not yet destroyed.
     */
    public static final List<Activity> activities = new ArrayList<>();

    /**
     * Starts following the activities of this application.
     */
    public static void track(Application application) {
        // Clearing first drops any activities left in the list before the new callback starts
        // adding.
        activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Finishes every live activity of the app, which closes all its screens.
     */
    public static void exit() {
        // Loops over a copy so the loop never sees the list change under it, even if a callback
        // removes an entry while it runs.
        for (Activity activity : new ArrayList<>(activities))
            activity.finish();
    }
}
