/*
 * Shows a narrow dialog-like screen where the user types a mobile number and sends it to the
 * backend, together with the profile id from the starting intent. After the post,
 * ShareProfileResponseListener and ShareProfileErrorListener take over, each given the wait dialog
 * to close. The return button just finishes.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.ShareProfileErrorListener;
import app.callbacks.ShareProfileResponseListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-style screen that sends a teacher's profile (extra ProfileId) to another user, named by
 * mobile number, through MobileApi/ShareProfile.
 */
public class ShareProfileActivity extends AppCompatActivity {
    public long profileId;
    public EditText mobileInput;
    public TextView sendButton;
    public TextView returnButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_profile);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The window is 90% of the display width; for example, a 1080 px wide display gives a 972
        // px window. Its height wraps the content.
        getWindow().setLayout((int) (size.x * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        // The activity must be started with extras; if they are present but ProfileId is missing,
        // the value is 0.
        profileId = getIntent().getExtras().getLong("ProfileId");

        mobileInput = findViewById(R.id.txtShareProfileMobile);
        sendButton = findViewById(R.id.btnShareProfileSend);
        returnButton = findViewById(R.id.btnShareProfileReturn);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed but not checked for empty here; it is posted as it stands.
                String mobile = mobileInput.getText().toString().trim();

                // Each tap shows a new non-cancelable wait dialog and sends a new request; both
                // listeners get the dialog to dismiss.
                ProgressDialog progressDialog = new ProgressDialog(ShareProfileActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();

                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("Token", Global.sessionHolder.token);
                    jsonBody.put("UserId", "" + Global.sessionHolder.userId);
                    // Both ids are sent as strings, and Mobile as the trimmed text.
                    jsonBody.put("ProfileId", "" + profileId);
                    jsonBody.put("Mobile", mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                }
                Request request = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://app-backend.example/MobileApi/ShareProfile",
                        jsonBody,
                        new ShareProfileResponseListener(ShareProfileActivity.this, progressDialog),
                        new ShareProfileErrorListener(ShareProfileActivity.this, progressDialog));
                // 30000 ms timeout and one retry, whose timeout grows to 60000 ms with multiplier
                // 1.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
                Global.getInstance().addToRequestQueue(request);
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns without setting a result.
                finish();
            }
        });
    }
}
