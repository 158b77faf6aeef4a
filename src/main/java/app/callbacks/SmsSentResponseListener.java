/*
 * Checks the reply to a request to send the SMS code. Sent false shows the generic error box, and
 * Sent true does nothing here. A missing or non-boolean Sent raises JSONException, which is shown
 * first as a toast with its message and then as the same error box.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSentResponseListener implements com.android.volley.Response.Listener {
    public final RegisterGetSmsActivity registerActivity;

    public SmsSentResponseListener(RegisterGetSmsActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response1 = (JSONObject) o;
        try {
            boolean sent = response1.getBoolean("Sent");
            // No progress dialog is held, so the success path needs no UI step.
            if (!sent)
                UiUtils.showMessageBox(registerActivity, registerActivity.getResources().getString(R.string.get_data_error_title), registerActivity.getString(R.string.get_data_error_text));
        } catch (JSONException e) {
            Toast.makeText(registerActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            UiUtils.showMessageBox(registerActivity, registerActivity.getResources().getString(R.string.get_data_error_title), registerActivity.getString(R.string.get_data_error_text));
        }
    }
}
