/*
 * Click handler that confirms removal of all bookmarks. It closes the confirmation dialog, shows a
 * non-cancelable wait dialog, and POSTs the session token and user id to the RemoveAllBookmarks
 * endpoint through Volley. The same wait dialog is handed to both the success listener and the
 * error listener, which dismiss it when the request ends.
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

public class RemoveBookmarksClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;
    public final androidx.appcompat.app.AlertDialog alertDialog;

    public RemoveBookmarksClickListener(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.settingsActivity = settingsActivity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();

        final ProgressDialog progressDialog = new ProgressDialog(settingsActivity);
        progressDialog.setMessage(settingsActivity.getResources().getString(R.string.please_wait));
        // Not cancelable, so the user cannot close it with back. Only the listeners below dismiss
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject map = new JSONObject();
        try {
            map.put("Token", Global.sessionHolder.token);
            // The id is sent as a string; for example, id 42 becomes "42".
            map.put("UserId", Global.sessionHolder.userId + "");
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, settingsActivity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        RemoveBookmarksResponseListener listener = new RemoveBookmarksResponseListener(settingsActivity, progressDialog);

        SettingsErrorListener errorListener = new SettingsErrorListener(settingsActivity, progressDialog);

        com.android.volley.Request jsObjRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, "https://api.example/MobileApi/RemoveAllBookmarks", map, listener, errorListener);

        // The policy is a 30000 ms timeout, one retry and a backoff of 1.0. Volley grows the
        // timeout by timeout times multiplier, so the retry waits 60000 ms, about 90 s in all.
        jsObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0F));
        Global.getInstance().addToRequestQueue(jsObjRequest);
    }

}
