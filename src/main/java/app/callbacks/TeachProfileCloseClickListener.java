/*
 * Click handler that dismisses the given alert dialog and then finishes the teaching-profile
 * detail activity, so one tap closes both.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class TeachProfileCloseClickListener implements View.OnClickListener
{
    public final TeachProfileDetailActivity activity;
    public final AlertDialog dialog;

    public TeachProfileCloseClickListener(TeachProfileDetailActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        activity.finish();
    }
}
