/*
 * Handles a failed Volley request on the message detail screen. It closes the progress dialog that
 * the caller passed in, then shows the generic data-error message box, whose title and text come
 * from two string resources.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MessageDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

public class MessageDetailErrorHandler implements com.android.volley.Response.ErrorListener
{
    public final MessageDetailActivity activity;
    public final ProgressDialog progressDialog;

    public MessageDetailErrorHandler(MessageDetailActivity activity, ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        progressDialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title),
                activity.getResources().getString(R.string.get_data_error_text));
    }
}
