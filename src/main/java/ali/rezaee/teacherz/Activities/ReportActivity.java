/*
 * Lets the user report a profile: it loads the report kinds from the server, shows them as radio
 * buttons, and posts the chosen kind with free text. onCreate sizes the window, reads the profile
 * id from the intent, wires the send, return and retry buttons, then calls loadReportKinds. That
 * GET request hands its result to ReportKindLoader and ReportProgressListener. showReportKinds
 * builds buttons from reportKinds, so the list must be filled before it runs. selectedKindId
 * starts at DEFAULT_ID, and sending is refused while it still holds that value.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.ReportErrorListener;
import app.callbacks.ReportKindLoader;
import app.callbacks.ReportProgressListener;
import app.callbacks.ReportResponseListener;
import app.callbacks.ReportTypeClickListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.UiUtils;

import app.models.ReportKind;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {

    /**
     * Sentinel for "no kind chosen yet"; the send handler compares selectedKindId against it.
     */
    public static final int DEFAULT_ID = 0;
    public int selectedKindId = DEFAULT_ID;
    public long profileId;
    /**
     * Read by showReportKinds in list order, so the buttons appear in the same order as this list.
     */
    public List<ReportKind> reportKinds = new ArrayList<ReportKind>();
    public EditText reportTextInput;
    public TextView sendButton;
    public TextView returnButton;
    public LinearLayout kindsLayout;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;
    public LinearLayout retryLayout;

    // Adds one radio button per report kind; each button's tag is the kind's id.
    public static void showReportKinds(ReportActivity activity) {
        // Each call adds a new RadioGroup to kindsLayout, so calling it twice shows the kinds
        // twice.
        RadioGroup group = new RadioGroup(activity);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        activity.kindsLayout.addView(group, groupParams);
        int i = 0;
        while (i < activity.reportKinds.size()) {
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            RadioButton button = new RadioButton(activity);
            button.setText(activity.reportKinds.get(i).title);
            // The tag is boxed as an Integer, so code reading it back must cast to Integer.
            button.setTag(Integer.valueOf(activity.reportKinds.get(i).id));
            i++;
            button.setTextColor(activity.getResources().getColor(R.color.colorGrayDarkest));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.smallTextSize);
            // Right-to-left direction puts the radio circle on the right of its label.
            button.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Adds 5 dp above and below each button, converted to pixels for the current screen
            // density.
            button.setPadding(0, UiUtils.dpToPx(5, activity), 0, UiUtils.dpToPx(5, activity));
            group.addView(button, buttonParams);
            button.setOnClickListener(new ReportTypeClickListener(activity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The window takes 95% of the screen width and the full height; for example, a 1080 px
        // wide screen gives (int) 1026.0 = 1026 px.
        double maxWidth = width * 0.95;
        getWindow().setLayout((int) maxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing "ProfileId" key yields 0.
        profileId = getIntent().getExtras().getLong("ProfileId");

        retryLayout = findViewById(R.id.linearRetryLoadReportKinds);
        retryText = findViewById(R.id.txtRetryLoadReportKinds);
        retryButton = findViewById(R.id.btnRetryLoadReportKinds);
        progressBar = findViewById(R.id.pbLoadReportKinds);
        kindsLayout = findViewById(R.id.linearReportKinds);
        reportTextInput = findViewById(R.id.txtReportText);
        sendButton = findViewById(R.id.btnReportSend);
        returnButton = findViewById(R.id.btnReportReturn);
        // Replaces the progress bar's spinner with a circular drawable tinted in the primary
        // color.
        ProgressDrawable drawable = new CircleProgressDrawable();
        int progressBarColor = getResources().getColor(R.color.colorPrimary);
        drawable.setColor(progressBarColor);
        progressBar.setIndeterminateDrawable(drawable);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the send until a kind button has changed selectedKindId away from
                // DEFAULT_ID.
                if (selectedKindId == DEFAULT_ID) {
                    UiUtils.showMessageBox(
                            ReportActivity.this,
                            getResources().getString(R.string.report_item_not_selected),
                            ""
                    );
                } else {
                    final ProgressDialog progressDialog = new ProgressDialog(ReportActivity.this);
                    progressDialog.setMessage(
                            getResources().getString(R.string.please_wait)
                    );
                    // The dialog cannot be dismissed by the user; it is passed to both the
                    // response and the error listener below.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("Token", Global.sessionHolder.token);
                        // The ids are sent as JSON strings rather than numbers, because of the ""
                        // + concatenation.
                        jsonBody.put("UserId", "" + Global.sessionHolder.userId);
                        jsonBody.put("ProfileId", "" + profileId);
                        jsonBody.put("ReportKindId", "" + selectedKindId);
                        // Only surrounding whitespace is trimmed; an empty text is not checked for
                        // and is sent as "".
                        jsonBody.put("ReportText", reportTextInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                    }
                    ReportResponseListener responseListener = new ReportResponseListener(ReportActivity.this, progressDialog);
                    ReportErrorListener errorListener = new ReportErrorListener(ReportActivity.this, progressDialog);
                    Request request = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://tutorapp.example/MobileApi/SendReport",
                            jsonBody,
                            responseListener,
                            errorListener
                    );
                    // 30 s timeout with one retry; Volley grows the timeout by timeout ×
                    // multiplier, so the retry waits 30000 + 30000 × 1 = 60000 ms.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            1,
                            1f
                    ));
                    // The request goes onto the queue kept by the Global singleton, and the
                    // listeners are called when it completes.
                    Global.getInstance().addToRequestQueue(request);

                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without sending anything.
                ReportActivity.this.finish();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the retry controls and shows the spinner before the reload is scheduled.
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The Handler is created on the UI thread, so the delayed reload also runs there,
                // 2000 ms after the tap.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadReportKinds();
                    }
                }, 2000);
            }
        });

        // The first load starts as soon as the views are wired.
        loadReportKinds();

    }

    public final void loadReportKinds() {
        // Checks connectivity before queuing a request; when offline, no network call is made at
        // all.
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            // Sets the loading message in advance without making it visible; the progress bar's
            // visibility is left as it is.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));
            Request request = new com.android.volley.toolbox.JsonArrayRequest(
                    Request.Method.GET,
                    "https://tutorapp.example/MobileApi/GetReportKinds",
                    null,
                    new ReportKindLoader(this),
                    new ReportProgressListener(this)
            );
            // Same policy as the send request: 30 s first attempt, then one retry with a 60 s
            // timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1f
            ));
            Global.getInstance().addToRequestQueue(request);
        } else {
            // Offline path: shows the connecting message and the retry button, and hides the
            // spinner, so the user can try again.
            retryText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

}
