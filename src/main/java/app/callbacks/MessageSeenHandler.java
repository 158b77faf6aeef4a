/*
 * Volley success callback for MessageDetailActivity after marking a message as seen. When the
 * reply's IsSeen is true, it lowers the shared unseen-message count by one and sets the activity's
 * seenChanged flag. A missing or mistyped field is printed and toasted, leaving both untouched.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MessageDetailActivity;
import ali.rezaee.teacherz.Global;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSeenHandler implements com.android.volley.Response.Listener {
    public final MessageDetailActivity activity;

    public MessageSeenHandler(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            boolean setSeenResult = json.getBoolean("IsSeen");
            if (setSeenResult) {
                // The guard keeps countUnseenMessages from going below zero.
                if (Global.sessionHolder.countUnseenMessages > 0)
                    Global.sessionHolder.countUnseenMessages -= 1;
                // Set even when the count was already zero and was not lowered.
                activity.seenChanged = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
    }
}
