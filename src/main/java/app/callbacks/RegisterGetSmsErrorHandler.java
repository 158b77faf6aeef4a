/*
 * Volley error callback for the SMS registration screen. On any VolleyError it shows the generic
 * get-data error title and text over the activity it was built with.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

public class RegisterGetSmsErrorHandler  implements com.android.volley.Response.ErrorListener{
    public final RegisterGetSmsActivity activity;

    public RegisterGetSmsErrorHandler(RegisterGetSmsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The error object is not inspected, so timeouts, server errors and parse failures all get
        // the same message.
        UiUtils.showMessageBox(activity,activity.getResources().getString(R.string.get_data_error_title),activity.getResources().getString(R.string.get_data_error_text));
    }
}
