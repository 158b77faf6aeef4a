/*
 * Shows a searchable list of categories loaded from the server in a window that fills 90% of the
 * screen. onCreate sizes the window, binds a CategoryAdapter to the categories list and wires the
 * return and retry buttons and the search box, then calls loadCategories. The GET request reports
 * to CategoryListLoader and CategoryProgressListener. Search rebuilds categories from
 * allCategories and refreshes the adapter, so allCategories is the full source and categories is
 * what is on screen. The request code from the intent is handed to the adapter.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.CategoryListLoader;
import app.callbacks.CategoryProgressListener;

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

import app.adapters.CategoryAdapter;

import app.models.Category;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

public class SelectCategoryActivity extends AppCompatActivity {

    public static final int DEFAULT_ID = 0;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    /**
     * The same list instance given to the adapter; it is filtered in place, never replaced.
     */
    public List<Category> categories = new ArrayList<Category>();
    /**
     * Full, unfiltered set that each search keystroke filters again.
     */
    public List<Category> allCategories = new ArrayList<Category>();
    public int requestCode;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;
    public LinearLayout retryLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_category);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        double maxWidth = width * 0.9;
        double maxHeight = height * 0.9;
        // For a 1080 × 1920 px screen, the window becomes (int) 972.0 × (int) 1728.0 = 972 × 1728
        // px.
        getWindow().setLayout((int) maxWidth, (int) maxHeight);
        // Read from the required extras and passed to the adapter below.
        requestCode = getIntent().getExtras().getInt("RequestCode");
        retryLayout = findViewById(R.id.linearRetryLoadCategory);
        retryText = findViewById(R.id.txtRetryLoadCategory);
        recyclerView = findViewById(R.id.category_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectCategoryActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the categories list itself, so the search handler's in-place changes
        // show up after notifyDataSetChanged.
        adapter = new CategoryAdapter(categories, SelectCategoryActivity.this, requestCode);
        recyclerView.setAdapter(adapter);
        TextView returnButton = findViewById(R.id.btnCategoryReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCategoryActivity.this.finish();
            }
        });
        progressBar = findViewById(R.id.pbLoadCategory);
        // Circular spinner tinted in the primary color replaces the default indeterminate
        // drawable.
        ProgressDrawable drawable = new CircleProgressDrawable();
        int progressBarColor = getResources().getColor(R.color.colorPrimary);
        drawable.setColor(progressBarColor);
        progressBar.setIndeterminateDrawable(drawable);
        retryButton = findViewById(R.id.btnRetryLoadCategory);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the retry controls and shows the spinner, then reloads after a 2000 ms
                // delay on the UI thread's handler.
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCategories();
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
                // Runs on every edit; each time it rebuilds the visible list from scratch instead
                // of narrowing the previous result.
                String text = c.toString();
                SelectCategoryActivity.this.categories.clear();
                // An empty query restores every category, in the order of allCategories.
                if (text.length() == 0) {
                    SelectCategoryActivity.this.categories.addAll(SelectCategoryActivity.this.allCategories);
                } else {
                    for (Category category : SelectCategoryActivity.this.allCategories) {
                        // Case-sensitive substring match anywhere in the name; for example, "art"
                        // matches "Martial arts" but not "Art".
                        if (category.name.contains(text)) {
                            SelectCategoryActivity.this.categories.add(category);
                        }
                    }
                }
                // Full refresh, because the list was rebuilt without tracking which rows changed.
                SelectCategoryActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The initial load starts once all views and listeners are set up.
        loadCategories();
    }

    public final void loadCategories() {
        // The network is checked first; when offline, the retry UI is shown and no request is
        // queued.
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            // The loading message is set but not made visible, and the progress bar keeps its
            // current visibility.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));
            Request request = new com.android.volley.toolbox.JsonArrayRequest(
                    Request.Method.GET,
                    "https://tutorapp.example/MobileApi/GetCategories",
                    null,
                    new CategoryListLoader(this),
                    new CategoryProgressListener(this)
            );
            // 30 s timeout and one retry; Volley's backoff adds 30000 × 1 ms, so the retry allows
            // 60 s.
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
