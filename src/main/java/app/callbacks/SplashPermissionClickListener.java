/*
 * Asks Android for the permissions listed in the splash activity's permissions array, and the
 * answer comes back to that activity with request code 204.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SplashActivity;

import android.view.View;

public class SplashPermissionClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public SplashPermissionClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, activity.permissions, 204);
    }
}
