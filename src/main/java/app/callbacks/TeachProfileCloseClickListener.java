package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Closes the dialog, then leaves the profile screen without sending anything.
 */
public class TeachProfileCloseClickListener implements View.OnClickListener
{
    public final TeachProfileDetailActivity activity;
    public final b_2 dialog;

    public TeachProfileCloseClickListener(TeachProfileDetailActivity activity, b_2 dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed before finish() so it is not left attached to a finishing
        // activity.
        dialog.dismiss();
        activity.finish();
    }
}
