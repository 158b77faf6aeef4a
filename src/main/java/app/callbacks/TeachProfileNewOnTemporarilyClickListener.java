/*
 * Click handler that dismisses the given dialog and then, if the activity's input passes
 * isInputValid, sends the profile with the NewOnTemporarily status value.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import app.enums.ProfileStatus;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class TeachProfileNewOnTemporarilyClickListener implements View.OnClickListener
{
    public final TeachProfileDetailActivity activity;
    public final AlertDialog dialog;

    public TeachProfileNewOnTemporarilyClickListener(TeachProfileDetailActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The dialog is closed before validation runs, so it stays closed even when the input is
        // rejected.
        if (TeachProfileDetailActivity.isInputValid(activity))
            TeachProfileDetailActivity.sendProfile(activity, ProfileStatus.NewOnTemporarily.value);
    }
}
