/*
 * Turns a successful JSON response on the message detail screen into a launch of the teacher
 * detail screen. onResponse reads nine teacher fields and copies them into Intent extras under the
 * same key names, adds the activity's profileId, and starts the activity. A missing or mistyped
 * field instead reports the error and shows the generic data-error box. The progress dialog given
 * at construction is dismissed on both of these paths.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MessageDetailActivity;
import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailSuccessHandler implements com.android.volley.Response.Listener
{
    public final MessageDetailActivity activity;
    public final ProgressDialog progressDialog;

    public MessageDetailSuccessHandler(MessageDetailActivity activity, ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object result)
    {
        // The cast sits outside the try, so the response must be a JSONObject; anything else
        // throws ClassCastException out of the listener before the dialog is dismissed.
        JSONObject jsonResult = (JSONObject)result;
        try
        {
            // Every field is read before the Intent is built, so one missing key means no screen
            // is started.
            long teacherUserId = jsonResult.getLong("UserId");
            String firstName = jsonResult.getString("FirstName");
            String lastName = jsonResult.getString("LastName");
            String mobile = jsonResult.getString("Mobile");
            String teachTitle = jsonResult.getString("TeachTitle");
            int gender = jsonResult.getInt("Gender");
            boolean hasPhoto = jsonResult.getBoolean("HasPhoto");
            String photoFileName = jsonResult.getString("PhotoFileName");
            boolean isBookmark = jsonResult.getBoolean("IsBookmark");
            Intent intent = new Intent(activity.getApplicationContext(), TeacherDetailActivity.class);
            // RowPosition is fixed at 0, and ProfileId comes from the hosting activity rather than
            // from the response.
            intent.putExtra("RowPosition", 0);
            intent.putExtra("UserId", teacherUserId);
            intent.putExtra("ProfileId", activity.profileId);
            intent.putExtra("FirstName", firstName);
            intent.putExtra("LastName", lastName);
            intent.putExtra("Mobile", mobile);
            intent.putExtra("TeachTitle", teachTitle);
            intent.putExtra("Gender", gender);
            intent.putExtra("HasPhoto", hasPhoto);
            intent.putExtra("PhotoFileName", photoFileName);
            intent.putExtra("IsBookmark", isBookmark);
            activity.startActivity(intent);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title),
                    activity.getResources().getString(R.string.get_data_error_text));
        }
        // Placed after the try/catch so the dialog closes whether the launch went ahead or the
        // parse failed.
        progressDialog.dismiss();
    }
}
