/*
 * Shows one message from its intent extras and sends the caller a result when it closes. For
 * messages whose type is not 1, the profile button posts the session token, user id and ProfileId
 * to GetProfileFields under a blocking progress dialog, and the success and error handlers take
 * over from there. On open, an unseen message is reported with a SetSeen post. Both the back
 * button and the toolbar return item go through returnWithResult, which returns MessageId and
 * ChangedSeen with RESULT_OK.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.MessageSeenHandler;
import app.callbacks.MessageDetailNoopErrorHandler;
import app.callbacks.MessageDetailSuccessHandler;
import app.callbacks.MessageDetailErrorHandler;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity responsible for showing the contents of a single message
 */
public class MessageDetailActivity extends AppCompatActivity
{
    public TextView titleView, textView, showProfileButton;
    public int messageType;
    public long messageId, profileId;
    public String messageTitle, messageText;
    /**
     * seenChanged starts false and is sent back to the caller as the "ChangedSeen" extra.
     */
    public boolean isSeen, seenChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_message_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        messageType = getIntent().getExtras().getInt("MessageTypeId");
        messageId = getIntent().getExtras().getLong("MessageId");
        profileId = getIntent().getExtras().getLong("ProfileId");
        messageTitle = getIntent().getExtras().getString("MessageTitle");
        messageText = getIntent().getExtras().getString("MessageText");
        isSeen = getIntent().getExtras().getBoolean("IsSeen");
        titleView = findViewById(R.id.txtMessageDetailTitle);
        textView = findViewById(R.id.txtMessageDetailText);
        showProfileButton = findViewById(R.id.btnMessageDetailShowProfile);

        titleView.setText(messageTitle);
        textView.setText(messageText);
        // Type 1 messages have no profile to open, so the button is hidden for them.
        showProfileButton.setVisibility(messageType == 1 ? View.GONE : View.VISIBLE);

        showProfileButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        //downloading profile information to preview
                        // The user cannot dismiss this dialog, and it is handed to both handlers.
                        ProgressDialog progressDialog = new ProgressDialog(MessageDetailActivity.this);
                        // The dialog is shown before the request is queued, so the screen is
                        // blocked until a handler deals with the response.
                        progressDialog.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        JSONObject jsonBody = new JSONObject();
                        try
                        {
                            jsonBody.put("Token", Global.sessionHolder.token);
                            jsonBody.put("OnlineUserId", Global.sessionHolder.userId);
                            // Here the ids go into the body as JSON numbers, while the SetSeen
                            // body below sends them as strings.
                            jsonBody.put("ProfileId", profileId);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();

                            //show a message to user if there was an error
                            ErrorToaster.showError(e,
                                    getApplicationContext(),
                                    Toast.LENGTH_LONG);
                        }

                        //get the answer
                        MessageDetailSuccessHandler responseListener =
                            new MessageDetailSuccessHandler(MessageDetailActivity.this, progressDialog);

                        MessageDetailErrorHandler errorListener =
                            new MessageDetailErrorHandler(MessageDetailActivity.this, progressDialog);

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                "https://service.example/MobileApi/GetProfileFields",
                                jsonBody,
                                responseListener,
                                errorListener);

                        // 30-second timeout with one retry; Volley grows the retry timeout by the
                        // default backoff multiplier.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                                1,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        //add the request to volley queue
                        Global.getInstance().addToRequestQueue(jsonObjectRequest);
                    }
                });

        // Only a message that arrived unseen triggers the SetSeen post, so reopening a seen
        // message sends nothing.
        if(!isSeen)
        {
            //setting message as seen

            JSONObject jsonBody = new JSONObject();
            try
            {
                jsonBody.put("Token", Global.sessionHolder.token);
                // Concatenating with "" turns the ids into JSON strings in this body.
                jsonBody.put("OnlineUserId",
                        "" + Global.sessionHolder.userId);
                jsonBody.put("MessageId",
                        "" + messageId);
            }
            catch (JSONException e)
            {
                e.printStackTrace();

                //show a message to user if there was an error
                ErrorToaster.showError(e,
                        getApplicationContext(),
                        Toast.LENGTH_LONG);
            }

            //get the answer
            MessageSeenHandler responseListener = new MessageSeenHandler(this);

            // A separate error handler is used for the seen request, and it gets the activity
            // rather than a progress dialog.
            MessageDetailNoopErrorHandler errorListener = new MessageDetailNoopErrorHandler(this);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://service.example/MobileApi/SetSeen",
                    jsonBody,
                    responseListener,
                    errorListener);

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //add the request to volley queue
            Global.getInstance().addToRequestQueue(jsonObjectRequest);
        } //if(!isSeen)
    } //public void onCreate(Bundle savedInstanceState)

    //pressing the system back button
    @Override
    public void onBackPressed()
    {
        // Going through returnWithResult means back also returns the message id and seen flag,
        // instead of the default cancelled result.
        returnWithResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_message_detail_items, menu);
        // Returning true makes the inflated return item appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // returnWithResult finishes the activity, and the call still falls through to the
        // superclass handler.
        if(id == R.id.btnMessageDetailReturn)
        {
            returnWithResult();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The caller gets RESULT_OK with MessageId and ChangedSeen on every exit, so it can update
     * this message in its own list.
     */
    public final void returnWithResult()
    {
        Intent intent = new Intent();
        intent.putExtra("MessageId", messageId);
        intent.putExtra("ChangedSeen", seenChanged);
        setResult(RESULT_OK, intent);
        finish();
    }
}
