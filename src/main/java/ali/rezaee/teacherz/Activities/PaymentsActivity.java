/*
 * Fetches the user's payment records from the server and shows them in a list. It can also write
 * an image held in Global to a file the user chose. onCreate sets up the list, the progress
 * spinner and a delayed retry button, then calls checkConnectionAndLoad. That method posts a
 * GetPayments request whose replies go to PaymentsSuccessHandler and PaymentsNoDataHandler, both
 * constructed with this activity. The list, adapter and view fields are public, and those handlers
 * receive the activity itself. A result for request code 205 compresses Global.pendingBitmap to
 * PNG and writes it to the returned Uri.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.PaymentsNoDataHandler;
import app.callbacks.PaymentsSuccessHandler;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PaymentAdapter;

import app.ui.UiUtils;

import app.models.Payment;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * The same list instance is handed to PaymentAdapter, so any change to it needs an adapter
     * notify call to appear on screen.
     */
    public List<Payment> payments = new ArrayList<>();
    public PaymentAdapter adapter;
    public LinearLayout noPaymentsLayout;
    public LinearLayout retryLayout;
    public TextView retryTextView, retryButton;
    public ProgressBar progressBar;
    public static final int startIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payments);

        noPaymentsLayout = findViewById(R.id.linearNoPayments);

        retryLayout = findViewById(R.id.linearRetryLoadPayments);
        retryTextView = findViewById(R.id.txtRetryLoadPayments);
        retryButton = findViewById(R.id.btnRetryLoadPayments);
        progressBar = findViewById(R.id.pbLoadPayments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.payments_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaymentAdapter(payments,this, recyclerView);
        recyclerView.setAdapter(adapter);
        // Replaces the spinner's indeterminate drawable with a CircleProgressDrawable in the
        // primary color.
        ProgressDrawable drawable = new CircleProgressDrawable();
        drawable.setColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(drawable);

        // Hides the retry text and button and shows the spinner, then repeats the connection check
        // two seconds later on the main thread's looper.
        retryButton.setOnClickListener(view -> {
            retryTextView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkConnectionAndLoad();
                }
            }, 2000L);
        });

        // The first load starts as soon as the views are wired. Nothing in onCreate changes
        // retryLayout's visibility before this call.
        checkConnectionAndLoad();
    }

    /**
     * With a network, it posts the token and user id to GetPayments and leaves all result handling
     * to the two handler classes. Without a network, it shows the connecting text and the retry
     * button and hides the spinner.
     */
    public final void checkConnectionAndLoad(){
        if (((Global) this.getApplicationContext()).isNetworkAvailable()) {
            retryTextView.setText(getResources().getString(R.string.txt_retry_loading_text));
            JSONObject params = new JSONObject();
            try {
                params.put("Token",Global.sessionHolder.token);
                // OnlineUserId is put as its numeric value here, not as a string.
                params.put("OnlineUserId",Global.sessionHolder.userId);
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the body fails, the error is shown, but the request is still sent
                // with the fields set so far.
                ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
            }

            Response.Listener successListener = new PaymentsSuccessHandler(this);
            Response.ErrorListener errorListener = new PaymentsNoDataHandler(this);

            Request jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.example/MobileApi/GetPayments",
                    params,
                    successListener,
                    errorListener);
            // A 30-second timeout with one retry and a multiplier of 1.0, so both attempts wait
            // the same 30 seconds.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0F));
            Global.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            retryTextView.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryTextView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 205 brings back a destination Uri for the bitmap. Any other code, or a
        // result other than RESULT_OK, is ignored.
        if (requestCode == 205) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String FilePath = uri.getPath();
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Global.pendingBitmap must be set before the picker is launched. If it is
                        // null, this line throws, and the catch shows the error box. PNG is
                        // lossless, so the quality value 100 has no effect on the output.
                        Global.pendingBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        // Opens the Uri in write mode through the content resolver.
                        // Try-with-resources closes the stream and then the descriptor, even when
                        // write throws.
                        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");
                             FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
                            fileOutputStream.write(byteArray);
                        }
                        // Shown only after all bytes are written and both handles have been closed
                        // without error.
                        UiUtils.showMessageBox(this,"\u0631\u0633\u06cc\u062f \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u0645\u0627 \u0635\u0627\u062f\u0631 \u0634\u062f.","");
                    } catch (Exception e) {
                        UiUtils.showMessageBox(this,"\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f!","\u0644\u0637\u0641\u0627\u064b \u0645\u062d\u0644 \u0630\u062e\u06cc\u0631\u0647 \u0633\u0627\u0632\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0631\u062f\u0647 \u0648 \u0645\u062c\u062f\u062f\u0627\u064b \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                    }
                }else {
                    UiUtils.showMessageBox(this,"\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f!","\u0644\u0637\u0641\u0627\u064b \u0645\u062d\u0644 \u0630\u062e\u06cc\u0631\u0647 \u0633\u0627\u0632\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0631\u062f\u0647 \u0648 \u0645\u062c\u062f\u062f\u0627\u064b \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the payments app bar, whose return item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.app_bar_payments_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The return item closes this screen. Every item is still passed to the superclass.
        if(id == R.id.btnPaymentsReturn){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
