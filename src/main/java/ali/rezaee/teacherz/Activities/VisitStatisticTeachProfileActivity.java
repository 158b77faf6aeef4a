/*
 * Lists the signed-in teacher's teaching profiles so one can be picked for visit statistics.
 * onCreate binds the shared profiles list to a VisitStatisticTeachProfileAdapter, whose row tap
 * starts VisitStatisticActivity, and then calls loadProfiles. loadProfiles posts the session token
 * and user id, and passes this activity to VisitStatisticTeachProfileSuccessHandler and
 * VisitStatisticTeachProfileNoDataHandler, which can reach its public list and views. emptyLayout
 * is only looked up here; nothing in this class changes its visibility.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.VisitStatisticTeachProfileNoDataHandler;
import app.callbacks.VisitStatisticTeachProfileSuccessHandler;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VisitStatisticTeachProfileAdapter;

import app.models.TeachProfileItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import progress.CircleProgressDrawable;
import progress.ProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of the visit statistics: lists the teacher's teaching profiles (GetTeachProfiles);
 * a tap opens VisitStatisticActivity for that profile.
 */
public class VisitStatisticTeachProfileActivity extends AppCompatActivity {
    /**
     * The adapter reads this same list object, so clearing or adding rows here changes the list
     * once the adapter is notified.
     */
    public List<TeachProfileItem> profiles = new ArrayList<>();
    public VisitStatisticTeachProfileAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_visit_statistic_teach_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loadingLayout = findViewById(R.id.linearLoadVisitStatisticTeachProfiles);
        progressBar = findViewById(R.id.pbLoadVisitStatisticTeachProfiles);
        retryText = findViewById(R.id.txtRetryLoadVisitStatisticTeachProfiles);
        retryButton = findViewById(R.id.btnRetryLoadVisitStatisticTeachProfiles);
        emptyLayout = findViewById(R.id.linearNoVisitStatisticTeachProfile);
        recyclerView = findViewById(R.id.visit_statistic_teach_profile_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this activity as its context and uses it to start
        // VisitStatisticActivity.
        adapter = new VisitStatisticTeachProfileAdapter(profiles, this);
        recyclerView.setAdapter(adapter);

        ProgressDrawable drawable = new CircleProgressDrawable();
        drawable.setColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(drawable);

        // Retry hides the controls and shows the spinner and the loading area. It then waits 2 s
        // on a Handler of the calling thread before calling loadProfiles.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                // The success handler appends, so a half-read earlier reply is dropped first.
                profiles.clear();
                // Notifying right away keeps the RecyclerView from showing rows, during the 2 s
                // wait, that are no longer in the list.
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadProfiles();
                    }
                }, 2000);
            }
        });

        loadProfiles();
    }

    /**
     * Posts GetTeachProfiles; offline, shows the retry controls instead.
     */
    public final void loadProfiles() {
        // Connectivity is checked on each call, so retrying while offline only brings the controls
        // back.
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            // The online label is set while the text is hidden, so a later showing of it reads as
            // a loading failure rather than a connection one.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("Token", Global.sessionHolder.token);
                jsonBody.put("OnlineUserId", Global.sessionHolder.userId);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorToaster.showError(e, getApplicationContext(), 1);
            }
            Request request = new JsonObjectRequest(Request.Method.POST, "https://app-backend.example/MobileApi/GetTeachProfiles", jsonBody,
                    new VisitStatisticTeachProfileSuccessHandler(this), new VisitStatisticTeachProfileNoDataHandler(this));
            // 30 s timeout and one retry. With multiplier 1.0, Volley doubles the timeout to 60 s
            // for the retry.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            Global.getInstance().addToRequestQueue(request);
        } else {
            // The loading area stays as it is; only its spinner gives way to the retry text and
            // button.
            retryText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_visit_statistic_teach_profile_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen on the return item while still passing every item to the superclass.
        if (item.getItemId() == R.id.btnVisitStatisticTeachProfileReturn) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
