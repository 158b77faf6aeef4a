/*
 * Dismisses the AlertDialog given at construction whenever the clicked view fires. The settings
 * activity argument is accepted but not stored.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;

import android.view.View;

public class SettingsDismissClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog alertDialog;

    public SettingsDismissClickListener(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
    }
}
