/*
 * Closes a confirmation dialog shown over the splash screen and then ends the splash activity,
 * optionally opening the intro slider first.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.IntroSliderActivity;
import ali.rezaee.teacherz.Activities.SplashActivity;

import android.content.Intent;
import android.view.View;

public class DialogConfirmClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final boolean finishActivity;

    public DialogConfirmClickListener(SplashActivity activity, androidx.appcompat.app.AlertDialog dialog, boolean finishActivity) {
        this.activity = activity;
        this.dialog = dialog;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Both branches finish the splash activity; only when finishActivity is false is the intro
        // slider started before it closes.
        if (finishActivity) {
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, IntroSliderActivity.class));
            activity.finish();
        }
    }
}
