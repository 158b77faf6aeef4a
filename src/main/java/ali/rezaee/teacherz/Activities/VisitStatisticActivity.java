/*
 * Loads the per-city visit counts of one teaching profile from the server and shows them as bars.
 * onCreate reads the profile id and title from the intent, hands the shared visits list to a
 * VisitChartAdapter and calls loadVisits at once. loadVisits posts the session token, user id and
 * profile id, and passes this activity to VisitStatisticSuccessHandler and
 * VisitStatisticNoDataHandler, which receive the reply and can reach its public fields. Whether
 * the device is offline or the user taps retry, the same method runs again, the retry path after a
 * 2 s pause.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.VisitStatisticNoDataHandler;
import app.callbacks.VisitStatisticSuccessHandler;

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

import app.adapters.VisitChartAdapter;

import app.models.VisitCityItem;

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
 * Visits of one teaching profile (extra ProfileId) per city, drawn as a horizontal bar chart.
 */
public class VisitStatisticActivity extends AppCompatActivity {
    /**
     * Read once from the ProfileId extra. getLong gives 0 when the key is absent, and getExtras
     * must not be null, so the screen needs an intent with extras, as
     * VisitStatisticTeachProfileAdapter builds.
     */
    public long profileId;
    /**
     * The same list object chartData draws from, so rows added here reach the chart once the
     * adapter is notified.
     */
    public List<VisitCityItem> visits = new ArrayList<>();
    public VisitChartAdapter chartData;
    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_visit_statistic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        profileId = getIntent().getExtras().getLong("ProfileId");
        TextView profileTitle = findViewById(R.id.txtVisitStatisticProfileTitle);
        profileTitle.setText(getIntent().getStringExtra("ProfileTitle"));

        loadingLayout = findViewById(R.id.linearLoadVisitStatistic);
        progressBar = findViewById(R.id.pbLoadVisitStatistic);
        retryText = findViewById(R.id.txtRetryLoadVisitStatistic);
        retryButton = findViewById(R.id.btnRetryLoadVisitStatistic);
        recyclerView = findViewById(R.id.visit_statistic_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chartData = new VisitChartAdapter(visits);
        recyclerView.setAdapter(chartData);

        ProgressDrawable drawable = new CircleProgressDrawable();
        drawable.setColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(drawable);

        // Retry hides the controls and brings back the spinner and the loading area. It then waits
        // 2 s on a Handler of the calling thread before loading again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVisits();
                    }
                }, 2000);
            }
        });

        loadVisits();
    }

    /**
     * Posts GetVisitStatistic for the profile; offline, shows the retry controls instead.
     */
    public final void loadVisits() {
        // Connectivity is checked on every call, so a retry made while still offline only shows
        // the controls again.
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            // The online label is set while the text is still hidden, so a later showing of it
            // reads as a loading failure rather than a connection one.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("Token", Global.sessionHolder.token);
                jsonBody.put("OnlineUserId", Global.sessionHolder.userId);
                jsonBody.put("ProfileId", profileId);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorToaster.showError(e, getApplicationContext(), 1);
            }
            Request request = new JsonObjectRequest(Request.Method.POST, "https://app-backend.example/MobileApi/GetVisitStatistic", jsonBody,
                    new VisitStatisticSuccessHandler(this), new VisitStatisticNoDataHandler(this));
            // 30 s timeout and one retry. With multiplier 1.0, Volley doubles the timeout, so the
            // retry waits up to 60 s.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            Global.getInstance().addToRequestQueue(request);
        } else {
            // The loading area is left as it is; only its spinner is hidden and the retry controls
            // shown.
            retryText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_visit_statistic_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the return item but still hands every item to the superclass.
        if (item.getItemId() == R.id.btnVisitStatisticReturn) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
