/*
 * Shows the session user's teaching profiles in a vertical list, loads them with a POST to the
 * server, and sends per-profile actions as further POSTs. onCreate binds the views, gives the
 * shared profiles list to the adapter and starts the first load. loadProfiles either queues the
 * request or, with no network, shows the retry controls. Replies go to listener objects that
 * receive this activity and so work on its public fields. onActivityResult clears and reloads
 * after the add screen (code 180), and posts the matching request for an action chosen on a
 * profile (code 182).
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.TeachProfilesErrorListener;
import app.callbacks.TeachProfilesResponseListener;
import app.callbacks.TeachProfilesBlockedResponseListener;
import app.callbacks.ErrorToaster;
import app.callbacks.TeachProfilesErrorHandler;
import app.callbacks.TeachProfileCauseListener;
import app.callbacks.TeachProfileCauseErrorListener;
import app.callbacks.TeachProfileStatusUpdateListener;
import app.callbacks.TeachProfileStatusUpdateErrorListener;
import app.callbacks.TeachProfileRemoveResponseListener;
import app.callbacks.TeachProfilesFailureListener;
import app.callbacks.TeachProfilesLoadResponseListener;
import app.callbacks.TeachProfilesViewsListener;
import app.callbacks.TeachProfilesStatusResponse;
import app.callbacks.TeachProfilesDismissErrorListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TeachProfileAdapter;

import app.enums.ProfileType;

import app.ui.UiUtils;

import app.models.TeachProfileItem;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachProfilesActivity extends AppCompatActivity {

    /**
     * These views and the list are public, so any object holding this activity, such as the
     * listeners it passes itself to, can reach them.
     */
    public LinearLayout emptyLayout;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;
    public LinearLayout retryLayout;
    /**
     * The adapter is built with this same list object, so clearing or changing it here and then
     * notifying the adapter changes what the list view shows.
     */
    public List<TeachProfileItem> profiles = new ArrayList<>();

    public TeachProfileAdapter adapter;
    public RecyclerView recyclerView;

    public static final int defaultPosition = 0;

    /**
     * Only RESULT_OK replies are handled; a cancelled or failed child screen leaves the list and
     * views as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 180: a new profile was saved; 182: an action was chosen from a profile's menu
        if (requestCode == 180) {

            if (resultCode == RESULT_OK) {
                // The list is cleared before notifyDataSetChanged so the adapter redraws an empty
                // list while the reload is in flight.
                profiles.clear();
                adapter.notifyDataSetChanged();
                // The load views were hidden after the first load; the reload shows its progress
                // or its retry in them.
                retryLayout.setVisibility(View.VISIBLE);
                loadProfiles();
            }
        } else if (requestCode == 182) {

            if (resultCode == RESULT_OK) {

                // Missing extras read as 0. A SelectedItem of 0 matches no case, because Android
                // resource ids are nonzero, so it falls through to default.
                int rowPosition = data.getIntExtra("RowPosition", 0);
                long profileId = data.getLongExtra("ProfileId", 0);
                int selectedItem = data.getIntExtra("SelectedItem", 0);

                // Each case follows one pattern: show a blocking dialog, build a body of Token,
                // OnlineUserId and ProfileId, and post it to that action's endpoint with its own
                // pair of response and error listeners.
                switch (selectedItem) {
                    case R.id.btnTeachProfileMenuShowCauseRejected:
                        // The dialog cannot be cancelled by the user, and nothing in this method
                        // dismisses it. It is handed to both listeners, so closing it rests on
                        // whichever of them runs.
                        ProgressDialog progressDialog = new ProgressDialog(TeachProfilesActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        JSONObject jsonBody = new JSONObject();

                        // If put throws, the error is shown, but the request below is still built
                        // and sent with whatever fields were added before the failure.
                        try {
                            jsonBody.put("Token", Global.sessionHolder.token);
                            jsonBody.put("OnlineUserId", Global.sessionHolder.userId);
                            jsonBody.put("ProfileId", profileId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), 1);

                        }

                        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/ShowCauseRejectedTeachProfile", jsonBody, new TeachProfileCauseListener(this, progressDialog), new TeachProfileCauseErrorListener(this, progressDialog));
                        // Timeout 30000 ms, one retry, multiplier 1.0. Volley adds timeout times
                        // multiplier after a failed try, so the retry waits 60000 ms, and a
                        // request can take about 90 seconds before the error listener runs.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

                        Global.getInstance().addToRequestQueue(jsonObjectRequest);
                        break;
                    case R.id.btnTeachProfileMenuShowCauseBlocked:
                        ProgressDialog progressDialog1 = new ProgressDialog(TeachProfilesActivity.this);
                        progressDialog1.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog1.setCancelable(false);
                        progressDialog1.show();

                        JSONObject jsonBody1 = new JSONObject();

                        try {
                            jsonBody1.put("Token", Global.sessionHolder.token);
                            jsonBody1.put("OnlineUserId", Global.sessionHolder.userId);
                            jsonBody1.put("ProfileId", profileId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), 1);

                        }

                        // Like the rejected-cause case, this request passes no row position to its
                        // listeners, only the activity and the dialog.
                        Request jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/ShowCauseBlockedTeachProfile", jsonBody1, new TeachProfilesBlockedResponseListener(this, progressDialog1), new TeachProfilesErrorHandler(this, progressDialog1));
                        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                        Global.getInstance().addToRequestQueue(jsonObjectRequest1);
                        break;
                    case R.id.btnTeachProfileMenuInactive:
                        ProgressDialog progressDialog2 = new ProgressDialog(TeachProfilesActivity.this);
                        progressDialog2.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog2.setCancelable(false);
                        progressDialog2.show();
                        JSONObject jsonBody2 = new JSONObject();

                        try {
                            jsonBody2.put("Token", Global.sessionHolder.token);
                            jsonBody2.put("OnlineUserId", Global.sessionHolder.userId);
                            jsonBody2.put("ProfileId", profileId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), 1);

                        }

                        // The status-changing cases below also pass rowPosition, so their response
                        // listener knows which list row the change applies to.
                        Request jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/InactiveTeachProfile", jsonBody2, new TeachProfilesResponseListener(this, rowPosition, progressDialog2), new TeachProfilesDismissErrorListener(this, progressDialog2));
                        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                        Global.getInstance().addToRequestQueue(jsonObjectRequest2);
                        break;
                    case R.id.btnTeachProfileMenuActive:
                        ProgressDialog progressDialog3 = new ProgressDialog(TeachProfilesActivity.this);
                        progressDialog3.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog3.setCancelable(false);
                        progressDialog3.show();

                        JSONObject jsonBody3 = new JSONObject();

                        try {
                            jsonBody3.put("Token", Global.sessionHolder.token);
                            jsonBody3.put("OnlineUserId", Global.sessionHolder.userId);
                            jsonBody3.put("ProfileId", profileId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), 1);

                        }


                        Request jsonObjectRequest3 = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/ActiveTeachProfile", jsonBody3, new TeachProfilesStatusResponse(this, rowPosition, progressDialog3), new TeachProfilesErrorListener(this, progressDialog3));
                        jsonObjectRequest3.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                        Global.getInstance().addToRequestQueue(jsonObjectRequest3);
                        break;
                    case R.id.btnTeachProfileMenuCancelEdit:
                        ProgressDialog progressDialog4 = new ProgressDialog(TeachProfilesActivity.this);
                        progressDialog4.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog4.setCancelable(false);
                        progressDialog4.show();
                        JSONObject jsonBody4 = new JSONObject();

                        try {
                            jsonBody4.put("Token", Global.sessionHolder.token);
                            jsonBody4.put("OnlineUserId", Global.sessionHolder.userId);
                            jsonBody4.put("ProfileId", profileId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), 1);

                        }

                        Request jsonObjectRequest4 = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/CancelEditTeachProfile", jsonBody4, new TeachProfileStatusUpdateListener(this, rowPosition, progressDialog4), new TeachProfileStatusUpdateErrorListener(this, progressDialog4));
                        jsonObjectRequest4.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                        Global.getInstance().addToRequestQueue(jsonObjectRequest4);
                        break;
                    case R.id.btnTeachProfileMenuRemove:
                        ProgressDialog progressDialog5 = new ProgressDialog(TeachProfilesActivity.this);
                        progressDialog5.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog5.setCancelable(false);
                        progressDialog5.show();

                        JSONObject jsonBody5 = new JSONObject();

                        try {
                            jsonBody5.put("Token", Global.sessionHolder.token);
                            jsonBody5.put("OnlineUserId", Global.sessionHolder.userId);
                            jsonBody5.put("ProfileId", profileId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), 1);

                        }

                        Request jsonObjectRequest5 = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/RemoveTeachProfile", jsonBody5, new TeachProfileRemoveResponseListener(this, rowPosition, progressDialog5), new TeachProfilesFailureListener(this, progressDialog5));
                        jsonObjectRequest5.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                        Global.getInstance().addToRequestQueue(jsonObjectRequest5);
                        break;
                    // Any other menu id sends nothing and shows no dialog.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Order matters: the views and adapter must be bound before loadProfiles runs, because its
     * no-network branch and its listeners write to these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teach_profiles);

        emptyLayout = findViewById(R.id.txtTeachProfileEmpty);
        retryLayout = findViewById(R.id.linearRetryLoadTeachProfiles);
        retryText = findViewById(R.id.txtRetryLoadTeachProfiles);
        retryButton = findViewById(R.id.btnRetryLoadTeachProfiles);
        progressBar = findViewById(R.id.pbLoadTeachProfiles);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.teach_profiles_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The adapter also receives this activity and the recycler view, alongside the shared
        // profiles list.
        adapter = new TeachProfileAdapter(profiles, TeachProfilesActivity.this, recyclerView);

        recyclerView.setAdapter(adapter);

        LinearLayout btnAddTeachProfile = findViewById(R.id.btnAddTeachProfile);

        btnAddTeachProfile.setOnClickListener(v -> {
            // A remainCreditDays of exactly 0 still counts as having credit; only negative values
            // block adding and show the expired-credit message.
            if (Global.sessionHolder.remainCreditDays >= 0) {

                final int teachLimitAllowed;

                // Normal users get normalTeacherMaxCountTeachProfile, every other user type gets
                // specialTeacherMaxCountTeachProfile.
                if (Global.sessionHolder.teacherGrade == ProfileType.Normal.value) {

                    teachLimitAllowed = Global.settingsHolder.normalTeacherMaxCountTeachProfile;

                } else {
                    teachLimitAllowed = Global.settingsHolder.specialTeacherMaxCountTeachProfile;
                }

                boolean couldSave = false;

                // The limit is checked against the profiles held in memory. For example, with a
                // limit of 3, a size of 2 opens the detail screen, while a size of 3 shows the
                // message with the limit written as a Persian number word.
                if (profiles.size() < teachLimitAllowed) {

                    couldSave = true;

                } else {

                    UiUtils.showMessageBox(TeachProfilesActivity.this, new StringBuilder().append("شما فقط مجاز به ذخیره ").append(UiUtils.persianNumberWord(teachLimitAllowed)).append(" پروفایل تدریس هستید!").toString(), "");

                }

                if (couldSave) {

                    Intent intent = new Intent(getApplicationContext(), TeachProfileDetailActivity.class);

                    // ProfileId 0 opens the detail screen for a new profile. The 180 result then
                    // triggers the reload in onActivityResult.
                    intent.putExtra("ProfileId", 0);
                    startActivityForResult(intent, 180);
                }

            } else {

                UiUtils.showMessageBox(TeachProfilesActivity.this, "اعتبار شما تمام شده است!", "شما امکان اضافه کردن پروفایل تدریس را ندارید. لطفاً از طریق گزینه افزایش اعتبار در منوی اصلی نسبت به تمدید اعتبار خود اقدام کنید.");

            }
        });

        // The circular drawable, tinted with the primary colour, replaces the progress bar's
        // default spinner.
        ProgressDrawable progressDrawable = new CircleProgressDrawable();
        progressDrawable.setColor(getResources().getColor(R.color.colorPrimary));

        progressBar.setIndeterminateDrawable(progressDrawable);

        // Retry hides the message and button and shows the spinner first, so the user sees
        // progress during the pause before loading again.
        retryButton.setOnClickListener(v -> {
            retryText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // A no-argument Handler binds to the current thread's Looper, which here is the main
            // thread, so loadProfiles runs on the UI thread after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(() -> loadProfiles(), 2000);
        });

        loadProfiles();
        // The request above is asynchronous and has not returned yet, so at this point the list is
        // still empty and the empty layout is shown. The view only flips once updateEmptyState is
        // called again after the list changes.
        updateEmptyState();
    }

    /**
     * Does nothing to the spinner when online; it only queues the request. Only the offline branch
     * changes which views are visible.
     */
    public final void loadProfiles() {
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            // Setting the loading text before sending means that, if the request later fails and
            // the retry text is shown, it reads as a loading failure rather than a connection
            // failure.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));

            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("Token", Global.sessionHolder.token);
                jsonBody.put("OnlineUserId", Global.sessionHolder.userId);

            } catch (JSONException e) {
                e.printStackTrace();
                ErrorToaster.showError(e, getApplicationContext(), 1);
            }
            Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/GetTeachProfiles", jsonBody, new TeachProfilesLoadResponseListener(this), new TeachProfilesViewsListener(this));
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            Global.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // Offline, the request is never queued. The retry text and button appear and the
            // spinner hides, so tapping retry re-runs this method after the delay.
            retryText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Returning true makes the inflated app-bar items visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_bar_teach_profiles_items, menu);

        return true;
    }

    /**
     * The return item closes this screen. The help item opens the help screen with HelpId 1. Every
     * item, handled or not, is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnTeachProfilesReturn) {
            finish();
        } else if (item.getItemId() == R.id.btnTeachProfilesHelp) {
            Intent intent = new Intent(this, ShowHelpActivity.class);
            intent.putExtra("HelpId", 1);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches between the list and the empty layout by the current size of profiles. It must be
     * called again whenever that list changes, because nothing here watches it.
     */
    public void updateEmptyState() {
        if (profiles.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
