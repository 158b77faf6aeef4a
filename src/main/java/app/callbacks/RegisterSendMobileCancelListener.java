/*
 * Cancel handler for the mobile-registration confirmation dialog: dismisses the dialog and does
 * nothing else, so no request is sent and the activity stays as it was.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;

import android.view.View;

public class RegisterSendMobileCancelListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public RegisterSendMobileCancelListener(RegisterSendMobileActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
