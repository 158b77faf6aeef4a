/*
 * Volley error handler for the mobile-registration request: any failure, whatever its cause, shows
 * the generic data-error message box over the registration activity, and the error object itself
 * is never read.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;
import ali.rezaee.teacherz.R;

import app.ui.UiUtils;

public class RegisterSendMobileErrorListener implements com.android.volley.Response.ErrorListener {

    public final RegisterSendMobileActivity activity;

    public RegisterSendMobileErrorListener(RegisterSendMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
