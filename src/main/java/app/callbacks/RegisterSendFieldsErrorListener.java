/*
 * Volley error callback for the registration form send. It first closes the wait dialog shared
 * with the request, then shows the generic get-data error box over the form activity.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendFieldsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;

public class RegisterSendFieldsErrorListener  implements com.android.volley.Response.ErrorListener{
    public final RegisterSendFieldsActivity sendFieldsActivity;
    public final ProgressDialog progressDialog;

    public RegisterSendFieldsErrorListener(RegisterSendFieldsActivity sendFieldsActivity, ProgressDialog progressDialog) {
        this.sendFieldsActivity = sendFieldsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The dialog is dismissed before the box so the wait dialog opened for the send does not
        // stay up over the error.
        progressDialog.dismiss();
        UiUtils.showMessageBox(sendFieldsActivity, sendFieldsActivity.getResources().getString(R.string.get_data_error_title), sendFieldsActivity.getResources().getString(R.string.get_data_error_text));
    }
}
