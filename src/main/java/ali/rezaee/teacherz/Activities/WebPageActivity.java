/*
 * Opens one page of the app's server inside a WebView, with the toolbar title taken from the
 * intent. onCreate reads PageTitle and PageName, colours the spinner and calls loadPage. loadPage
 * loads the host joined with pageName, or, when offline, swaps the spinner for the retry controls.
 * The retry button waits 2 s and calls loadPage again. retryLayout holds both the spinner and the
 * retry controls and is hidden when a page finishes.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import progress.CircleProgressDrawable;
import progress.ProgressDrawable;

/**
 * Shows a server page (extra PageName, a path such as "/Mobile/About") in a WebView under the
 * title given in extra PageTitle.
 */
public class WebPageActivity extends AppCompatActivity {
    /**
     * Appended directly after the host with no separator, so it must begin with a slash.
     */
    public String pageName;
    public WebView webView;
    public LinearLayout retryLayout;
    public TextView retryText;
    public TextView retryButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("PageTitle"));
        setSupportActionBar(toolbar);

        pageName = getIntent().getStringExtra("PageName");

        retryLayout = findViewById(R.id.linearRetryLoadWebPage);
        retryText = findViewById(R.id.txtRetryLoadWebPage);
        retryButton = findViewById(R.id.btnRetryLoadWebPage);
        progressBar = findViewById(R.id.pbLoadWebPage);
        webView = findViewById(R.id.webPage);

        ProgressDrawable drawable = new CircleProgressDrawable();
        drawable.setColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(drawable);

        // Links stay inside this WebView; the spinner goes away once the page is drawn.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The whole layout goes, retry controls included, and this runs after every
                // finished load, link pages too.
                retryLayout.setVisibility(View.GONE);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the children of retryLayout are toggled here; the layout itself is hidden
                // only by onPageFinished.
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPage();
                    }
                }, 2000);
            }
        });

        loadPage();
    }

    public final void loadPage() {
        // When offline, the WebView is not touched, so nothing loads until a retry.
        if (((Global) getApplicationContext()).isNetworkAvailable()) {
            webView.loadUrl("https://app-backend.example" + pageName);
        } else {
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_web_page_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the return item but still hands every item to the superclass.
        if (item.getItemId() == R.id.btnWebPageReturn) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
