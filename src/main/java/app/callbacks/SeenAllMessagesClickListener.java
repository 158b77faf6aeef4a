/*
 * Click handler that marks all messages seen. It closes the confirmation dialog, shows a
 * non-cancelable wait dialog, and POSTs the token and user id as a JSON body to the
 * SeenAllMessages endpoint. Completion goes to SettingsSuccessHandler or
 * SettingsDismissErrorHandler, both built with the same wait dialog.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SettingsActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SeenAllMessagesClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;
    public final androidx.appcompat.app.AlertDialog alertDialog;

    public SeenAllMessagesClickListener(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.settingsActivity = settingsActivity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();

        final ProgressDialog progressDialog = new ProgressDialog(settingsActivity);
        progressDialog.setMessage(settingsActivity.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject map = new JSONObject();
        // Both values come from Global.sessionHolder, so the session must hold them before this
        // click. The id is sent as a string, for example 42 as "42".
        try {
            map.put("Token", Global.sessionHolder.token);
            map.put("UserId", Global.sessionHolder.userId + "");
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, settingsActivity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        SettingsSuccessHandler listener = new SettingsSuccessHandler(settingsActivity, progressDialog);

        SettingsDismissErrorHandler errorListener = new SettingsDismissErrorHandler(settingsActivity, progressDialog);

        com.android.volley.Request jsObjRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, "https://api.example/MobileApi/SeenAllMessages", map, listener, errorListener);

        // One retry is allowed. The first attempt times out after 30000 ms and the retry after
        // 60000 ms, since a backoff of 1.0 doubles the timeout.
        jsObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0F));
        Global.getInstance().addToRequestQueue(jsObjRequest);
    }

}
