/*
 * Collects a free-text suggestion and POSTs it with the session token and user id as JSON through
 * the shared Volley queue. An empty field shows a message box instead of sending anything.
 * Otherwise a non-cancelable progress dialog is shown and passed to SuggestionSender and
 * SuggestionProgressListener, which are registered as the request's success and error listeners.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.EditTextUtils;
import app.callbacks.ErrorToaster;
import app.callbacks.SuggestionProgressListener;
import app.callbacks.SuggestionSender;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.UiUtils;

import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionsActivity extends AppCompatActivity
{
    public EditText suggestionsInput;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_suggestions);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        suggestionsInput = (EditText) findViewById(R.id.txtSuggestionsText);
        TextView sendButton = (TextView) findViewById(R.id.btnSendSuggestions);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(EditTextUtils.isEmpty(suggestionsInput))
                {
                    // Nothing is sent on this path; the message box gets the resource text and an
                    // empty second argument.
                    UiUtils.showMessageBox(SuggestionsActivity.this, getResources().getString(R.string.suggestions_is_empty), "");
                }
                else
                {
                    // Non-cancelable so the back key cannot dismiss it mid-request; both listeners
                    // receive this dialog.
                    ProgressDialog pDialog = new ProgressDialog(SuggestionsActivity.this);
                    pDialog.setMessage(getResources().getString(R.string.please_wait));
                    pDialog.setCancelable(false);
                    pDialog.show();

                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("Token", Global.sessionHolder.token);
                        // The user id goes in under OnlineUserId as the value itself, not
                        // concatenated into a string the way the student edit screen sends UserId.
                        jsonObject.put("OnlineUserId", Global.sessionHolder.userId);
                        // The text is trimmed before sending, so surrounding spaces and newlines
                        // never reach the server.
                        jsonObject.put("SuggestionsText", suggestionsInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                    }
                    SuggestionSender successListener = new SuggestionSender(SuggestionsActivity.this, pDialog);
                    SuggestionProgressListener errorListener = new SuggestionProgressListener(SuggestionsActivity.this , pDialog);
                    Request request = new JsonObjectRequest(Request.Method.POST, "https://service.example/MobileApi/SendSuggestions", jsonObject, successListener, errorListener);
                    // A 30-second timeout with one retry and a backoff multiplier of 1.0, so both
                    // attempts wait 30 seconds.
                    request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000,1,1.0f));
                    Global.getInstance().addToRequestQueue(request);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.app_bar_suggestions_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The return item closes the screen and discards any typed text; the call still falls
        // through to the default handling.
        if(item.getItemId() == R.id.btnSuggestionsReturn) finish();
        return super.onOptionsItemSelected(item);
    }

}
