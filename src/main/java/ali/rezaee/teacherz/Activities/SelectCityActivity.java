/*
 * Shows a searchable list of cities fetched from the server in a window that fills 90% of the
 * screen. onCreate sizes the window, binds a CityAdapter to the cities list, wires the return and
 * retry buttons and the search box, and calls loadCities. Results of the GET request go to
 * CityListLoader, and errors go to SelectCityNoDataHandler. Typing rebuilds cities from allCities
 * and refreshes the adapter, so allCities holds the full set and cities the visible subset. The
 * request code from the intent is passed to the adapter.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.CityListLoader;
import app.callbacks.SelectCityNoDataHandler;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CityAdapter;

import app.models.City;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

public class SelectCityActivity extends AppCompatActivity {

    public static final int DEFAULT_ID = 0;
    public RecyclerView recyclerView;
    public CityAdapter adapter;
    /**
     * The very list the adapter displays; the search handler clears and refills it in place.
     */
    public List<City> cities = new ArrayList<City>();
    /**
     * Full city set that every search starts from.
     */
    public List<City> allCities = new ArrayList<City>();
    public int requestCode;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;
    public LinearLayout retryLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_city);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        double maxWidth = width * 0.9;
        double maxHeight = height * 0.9;
        // The window is 90% of the screen in each direction; for example, 720 × 1280 px becomes
        // 648 × 1152 px after the int casts.
        getWindow().setLayout((int) maxWidth, (int) maxHeight);
        // The intent must supply extras; the value is only forwarded to the adapter.
        requestCode = getIntent().getExtras().getInt("RequestCode");
        retryLayout = findViewById(R.id.linearRetryLoadCity);
        retryText = findViewById(R.id.txtRetryLoadCity);
        retryButton = findViewById(R.id.btnRetryLoadCity);
        progressBar = findViewById(R.id.pbLoadCity);
        recyclerView = findViewById(R.id.city_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectCityActivity.this, LinearLayoutManager.VERTICAL, false));
        // Sharing the cities instance is what lets filtering plus notifyDataSetChanged update the
        // list.
        adapter = new CityAdapter(cities, SelectCityActivity.this, requestCode);
        recyclerView.setAdapter(adapter);
        TextView returnButton = findViewById(R.id.btnCityReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCityActivity.this.finish();
            }
        });
        // Replaces the progress bar's spinner with a circular drawable in the primary color.
        ProgressDrawable drawable = new CircleProgressDrawable();
        int progressBarColor = getResources().getColor(R.color.colorPrimary);
        drawable.setColor(progressBarColor);
        progressBar.setIndeterminateDrawable(drawable);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the retry controls for the spinner, then calls loadCities 2000 ms later on
                // the UI thread.
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCities();
                    }
                }, 2000);
            }
        });
        EditText search = (EditText) findViewById(R.id.editSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                // Each change refilters the whole allCities list, so deleting characters widens
                // the results again.
                String text = c.toString();
                SelectCityActivity.this.cities.clear();
                // An empty query shows all cities again.
                if (text.length() == 0) {
                    SelectCityActivity.this.cities.addAll(SelectCityActivity.this.allCities);
                } else {
                    for (City city : SelectCityActivity.this.allCities) {
                        // Plain case-sensitive contains: "ran" matches "Tehran" and "Kerman" but
                        // not "Ranya".
                        if (city.name.contains(text)) {
                            SelectCityActivity.this.cities.add(city);
                        }
                    }
                }
                // Redraws every row, since the list was rebuilt rather than edited row by row.
                SelectCityActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Loading begins immediately after setup.
        loadCities();
    }

    public final void loadCities() {
        // Only queues the request when the network is available; otherwise it falls through to the
        // retry UI.
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            // The text is prepared but its visibility is not changed here.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));
            Request request = new com.android.volley.toolbox.JsonArrayRequest(
                    Request.Method.GET,
                    "https://tutorapp.example/MobileApi/GetCities",
                    null,
                    new CityListLoader(this),
                    new SelectCityNoDataHandler(this)
            );
            // The first attempt times out after 30 s, and the single retry after 30000 + 30000 × 1
            // = 60000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1f
            ));
            Global.getInstance().addToRequestQueue(request);
        } else {
            // Offline: shows the connecting message and the retry button, and hides the spinner.
            retryText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

}
