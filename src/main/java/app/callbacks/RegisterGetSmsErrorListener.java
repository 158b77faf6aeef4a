/*
 * Volley error callback for the SMS registration screen. It answers any VolleyError by showing the
 * generic get-data error box over the activity held from construction.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

public class RegisterGetSmsErrorListener  implements com.android.volley.Response.ErrorListener{
    public final RegisterGetSmsActivity registerActivity;

    public RegisterGetSmsErrorListener(RegisterGetSmsActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The title comes through getResources().getString and the text through the activity's
        // getString. Both resolve a string resource the same way.
        UiUtils.showMessageBox(registerActivity,registerActivity.getResources().getString(R.string.get_data_error_title),registerActivity.getString(R.string.get_data_error_text));
    }
}
