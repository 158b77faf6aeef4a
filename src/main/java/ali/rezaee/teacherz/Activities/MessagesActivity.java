/*
 * Shows the signed-in user's messages as a paged list that grows as the user scrolls. onCreate
 * resets the shared Global.messageList, puts a null placeholder row in it and calls
 * checkConnectionAndLoad. That method either posts a GetMessages request through loadMessages or
 * shows the retry controls. Each response appends parsed Message objects to the same list, removes
 * the null placeholder and updates Global.loadedMessageCount, which sets the Start of the next
 * page. The adapter's LoadMoreListener repeats the placeholder-and-request step. A result for
 * request code 106 marks one message as seen in place.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.ExceptionToaster;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import app.adapters.LoadMoreListener;
import app.adapters.MessageAdapter;

import app.models.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {
    /**
     * Index of the loading row for the first page: the list has just been cleared, so the null
     * placeholder added in onCreate sits at position 0.
     */
    public static final int startIndex = 0;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    public LinearLayout noMessagesLayout;
    public LinearLayout retryLayout;
    public TextView retryTextView, retryButton;
    public ProgressBar progressBar;

    /**
     * Handles the return from a screen started with request code 106. When it reports ChangedSeen,
     * the matching message in the shared list is flagged as seen and the whole list is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 106){
            if(resultCode == RESULT_OK){
                try{
                    // A missing MessageId reads as 0. If data itself is null, getLongExtra throws,
                    // and the catch below turns that into a toast.
                    long msgId = data.getLongExtra("MessageId", 0);
                    boolean seenChanged = data.getBooleanExtra("ChangedSeen", false);
                    if(seenChanged) {
                        // The scan stops at the first message with that id. If no id matches,
                        // nothing is flagged, but the list is still redrawn.
                        for (Message temp : Global.messageList) {
                            if (temp.messageId == msgId) {
                                temp.isSeen = true;
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    ExceptionToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_messages);
        Global.loadedMessageCount = 0;

        noMessagesLayout = findViewById(R.id.linearNoMessages);

        retryLayout = findViewById(R.id.linearRetryLoadMessages);
        retryTextView = findViewById(R.id.txtRetryLoadMessages);
        retryButton = findViewById(R.id.btnRetryLoadMessages);
        progressBar = findViewById(R.id.pbLoadMessages);
        ProgressDrawable drawable = new CircleProgressDrawable();
        drawable.setColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(drawable);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.messages_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the shared static list itself, so every add or remove on
        // Global.messageList in this class must be followed by a notify call to keep the view in
        // step.
        adapter = new MessageAdapter(Global.messageList, this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Scrolling to the end appends a null entry as the loading row and records its index, so
        // the response handler can find and drop it before adding the new page.
        adapter.listener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Global.messageList.add(null);
                Global.loadingRowIndex = Global.messageList.size() - 1;
                adapter.notifyItemInserted(Global.loadingRowIndex);
                loadMessages();
            }
        };

        // Hides the retry text and button and shows the spinner, then tries the connection check
        // again after a delay.
        retryButton.setOnClickListener(view -> {
            retryTextView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // A Handler built with no arguments uses the looper of the current thread. In a click
            // listener that is the main thread, so checkConnectionAndLoad runs there two seconds
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkConnectionAndLoad();
                }
            }, 2000L);
        });

        // Global.messageList is static and outlives this activity, so rows from an earlier visit
        // are cleared before the first page is requested.
        Global.messageList.clear();
        adapter.notifyDataSetChanged();
        Global.loadedMessageCount=0;
        Global.loadingRowIndex=startIndex;
        Global.messageList.add(null);
        adapter.notifyItemInserted(Global.loadingRowIndex);
        // Marked as loading before the first request. Only a non-empty page clears the flag in the
        // success listener.
        adapter.loading=true;
        retryLayout.setVisibility(View.VISIBLE);
        retryTextView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        checkConnectionAndLoad();
    }

    /**
     * Builds a POST body from the session and the paging counters, sends it through the app-wide
     * request queue, and handles the reply in the two listeners defined here.
     */
    public final void loadMessages() {
        JSONObject params = new JSONObject();
        try {
            params.put("Token", Global.sessionHolder.token);
            params.put("OnlineUserId", Global.sessionHolder.userId + "");
            // Start is one-based. With a page size of 10, the first call sends Start 1; once 10
            // messages have been loaded, the next call sends Start 11.
            params.put("Start", (Global.loadedMessageCount + 1) + "");
            params.put("Count", Global.messagePageSize + "");
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
        }

        Response.Listener successListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject result = (JSONObject) response;
                try {
                    // When UserValid is false, the list and its placeholder are left unchanged,
                    // and only the retry layout is hidden at the end.
                    if (result.getBoolean("UserValid")) {
                        Global.sessionHolder.countUnseenMessages = result.getInt("CountUnseenMessages");
                        JSONArray jArray = result.getJSONArray("Messages");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);

                            long messageId = obj.getLong("MessageId");
                            int messageTypeId = obj.getInt("MessageTypeId");
                            long senderUserId = obj.getLong("SenderUserId");
                            long receiverUserId = obj.getLong("ReceiverUserId");
                            long profileId = obj.getLong("ProfileId");
                            String messageTitle = obj.getString("MessageTitle");
                            String messageText = obj.getString("MessageText");
                            String sendDate = obj.getString("SendDate");
                            String sendTime = obj.getString("SendTime");
                            boolean seen = obj.getBoolean("Seen");

                            Global.messageList.add(new Message(messageId, messageTypeId, senderUserId,
                                    receiverUserId, profileId, messageTitle, messageText, sendDate, sendTime, seen));
                        }
                        // Looked up: the teacher list keeps its loading row in the same field.
                        Global.loadingRowIndex = Global.messageList.indexOf(null);
                        // Uses the first null in the list as the placeholder. If the list holds no
                        // null, indexOf gives -1, remove throws, and the catch below shows a
                        // toast.
                        Global.messageList.remove(Global.loadingRowIndex);
                        adapter.notifyItemRemoved(Global.loadingRowIndex);
                        // Read after the placeholder is removed, so the count covers real messages
                        // only. This keeps the next Start aligned.
                        Global.loadedMessageCount = Global.messageList.size();
                        adapter.showProgress = true;
                        adapter.notifyDataSetChanged();
                        // An empty page leaves loading as it was, so the flag set before this
                        // request stays on.
                        if(jArray.length() > 0){
                            adapter.loading = false;
                        }
                        // An empty list after the first page swaps the recycler view for the
                        // no-messages layout.
                        if (Global.messageList.size() == 0) {
                            noMessagesLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            noMessagesLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    ExceptionToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                }
                // Runs whether the response parsed or threw, so the retry panel is hidden in both
                // cases.
                retryLayout.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the retry panel is hidden, and showProgress is
                // turned off in the adapter before it redraws.
                retryLayout.setVisibility(View.GONE);
                adapter.showProgress = false;
                adapter.notifyDataSetChanged();
            }
        };

        Request jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/MobileApi/GetMessages", params, successListener,
                errorListener);
        // Volley policy: a 30-second timeout, one retry, and a backoff multiplier of 1.0, so the
        // retry also waits 30 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0F));
        Global.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_messages_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.btnMessagesReturn){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks connectivity through the Global application object. With a network, it sets the retry
     * text to the loading wording and requests a page. Without one, it shows the connecting text
     * and the retry button and hides the spinner.
     */
    public final void checkConnectionAndLoad(){
        if (((Global) this.getApplicationContext()).isNetworkAvailable()) {
            retryTextView.setText(getResources().getString(R.string.txt_retry_loading_text));
            loadMessages();
        } else {
            retryTextView.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryTextView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
