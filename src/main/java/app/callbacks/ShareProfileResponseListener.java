/*
 * Handles the share-profile reply using two flags, ExistUser and Shared. A known user with Shared
 * true shows the sent message and finishes the activity, and a known user with Shared false shows
 * the generic error. An unknown user shows the no-such-user title whatever Shared holds. Parse
 * failures show an error toast and the generic error box, and the wait dialog is dismissed after
 * every path.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ShareProfileActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareProfileResponseListener implements com.android.volley.Response.Listener {
    public final ShareProfileActivity shareProfileActivity;
    public final ProgressDialog progressDialog;

    public ShareProfileResponseListener(ShareProfileActivity shareProfileActivity, ProgressDialog progressDialog) {
        this.shareProfileActivity = shareProfileActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;

        try {
            boolean existUser = response.getBoolean("ExistUser");
            // Shared is read before the branch, so a reply must carry it even when ExistUser is
            // false, or JSONException is raised.
            boolean shared = response.getBoolean("Shared");

            if (existUser) {
                if (shared) {
                    UiUtils.showMessageBox(shareProfileActivity, shareProfileActivity.getString(R.string.share_profile_sent_title), shareProfileActivity.getString(R.string.share_profile_sent_text));
                    shareProfileActivity.finish();
                } else {
                    UiUtils.showMessageBox(shareProfileActivity, shareProfileActivity.getString(R.string.get_data_error_title), shareProfileActivity.getString(R.string.get_data_error_text));
                }
            } else {
                UiUtils.showMessageBox(shareProfileActivity, shareProfileActivity.getString(R.string.no_exist_user_for_share_title), "");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            ErrorToaster.showError(e1, shareProfileActivity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(shareProfileActivity, shareProfileActivity.getResources().getString(R.string.get_data_error_title), shareProfileActivity.getResources().getString(R.string.get_data_error_text));
        }
        // This still runs after finish(), since finish does not stop this method.
        progressDialog.dismiss();
    }
}
