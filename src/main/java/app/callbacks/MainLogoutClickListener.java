/*
 * Logs out from the main screen by closing the dialog, clearing the saved token and finishing the
 * main activity.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Global;

import android.view.View;

public class MainLogoutClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MainLogoutClickListener(MainActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Stores an empty string under "Token" instead of removing the key, and apply writes the
        // change asynchronously.
        Global.preferences.edit().putString("Token", "").apply();
        activity.finish();
    }

}
