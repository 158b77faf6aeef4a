/*
 * Confirms the mobile-registration dialog: dismisses it, wraps the number typed in the activity's
 * mobile field as JSON under "Mobile", and POSTs it through the shared Volley queue. The reply
 * goes to RegisterSendMobileResponse and any network failure to RegisterSendMobileErrorListener,
 * both bound to the same activity.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;
import ali.rezaee.teacherz.Global;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSendMobileClickListener implements View.OnClickListener {

    public final RegisterSendMobileActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public RegisterSendMobileClickListener(RegisterSendMobileActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        JSONObject postData = new JSONObject();
        try {
            postData.put("Mobile", activity.mobileEditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, "https://service.example/MobileApi/CheckExistUser", postData, new RegisterSendMobileResponse(activity), new RegisterSendMobileErrorListener(activity));
        // Each attempt waits up to 30000 ms, one retry is allowed, and a multiplier of 1.0 keeps
        // the retry at 30000 ms, so the call can take about a minute.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0F));
        Global.getInstance().addToRequestQueue(request);
    }
}
