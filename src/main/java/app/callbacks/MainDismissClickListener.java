/*
 * Click handler for a main-screen dialog that does nothing but dismiss that dialog, leaving the
 * main activity open and unchanged.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MainActivity;

import android.view.View;

public class MainDismissClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public MainDismissClickListener(MainActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
