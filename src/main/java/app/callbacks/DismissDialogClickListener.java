/*
 * Closes the AlertDialog given at construction whenever the clicked view fires. The dialog is the
 * only state this listener keeps.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog alertDialog;

    public DismissDialogClickListener(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
    }
}
