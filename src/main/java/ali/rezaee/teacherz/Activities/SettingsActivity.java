/*
 * Builds the settings screen, whose two confirm dialogs and two date-kind options hand their work
 * to listener and handler classes. Those classes post to the backend and then set bookmarksRemoved
 * or messagesSeen, or change the global date kind. The date-kind highlight always mirrors
 * Global.settingsHolder.showDateKind and is redrawn on create and on every resume, not on click.
 * Whatever happened, returnResult packs both flags into the result and finishes.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.DismissDialogClickListener;
import app.callbacks.ErrorToaster;
import app.callbacks.RemoveBookmarksClickListener;
import app.callbacks.SeenAllMessagesClickListener;
import app.callbacks.SettingsDismissClickListener;
import app.callbacks.SettingsFailureHandler;
import app.callbacks.SettingsSetShowDateHandler;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for a signed-in user: remove all bookmarks, mark all messages as seen, and choose how
 * the date is shown (1 short, 2 long). Leaving always returns RESULT_OK with the extras
 * BookmarksRemoved and MessagesSeen, which MainActivity reads under request code 183.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Set by RemoveBookmarksResponseListener once the server removed every bookmark.
     */
    public boolean bookmarksRemoved = false;
    /**
     * Set by SettingsSuccessHandler once the server marked every message as seen.
     */
    public boolean messagesSeen = false;
    /**
     * Looked up once in onCreate, before any listener can run.
     */
    public TextView removeBookmarksButton;
    public TextView seenAllMessagesButton;
    public TextView dateKindShortView;
    public TextView dateKindLongView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        removeBookmarksButton = findViewById(R.id.btnSettingsRemoveBookmarks);
        seenAllMessagesButton = findViewById(R.id.btnSettingsSeenAllMessages);
        dateKindShortView = findViewById(R.id.radioSettingsDateKindShort);
        dateKindLongView = findViewById(R.id.radioSettingsDateKindLong);

        removeBookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog view is inflated on each tap, so each dialog gets its own buttons
                // and listeners.
                View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_yes_no, null);
                AlertDialog dialog = confirmDialog(dialogView, R.string.b_remove_all_bookmarks_question);
                dialogView.findViewById(R.id.btnDialogYesNoPositive).setOnClickListener(new RemoveBookmarksClickListener(SettingsActivity.this, dialog));
                dialogView.findViewById(R.id.btnDialogYesNoNegative).setOnClickListener(new SettingsDismissClickListener(SettingsActivity.this, dialog));
                dialog.show();
            }
        });

        seenAllMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_yes_no, null);
                AlertDialog dialog = confirmDialog(dialogView, R.string.b_seen_all_messages_question);
                dialogView.findViewById(R.id.btnDialogYesNoPositive).setOnClickListener(new SeenAllMessagesClickListener(SettingsActivity.this, dialog));
                dialogView.findViewById(R.id.btnDialogYesNoNegative).setOnClickListener(new DismissDialogClickListener(SettingsActivity.this, dialog));
                dialog.show();
            }
        });

        dateKindShortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is short and 2 long; tapping the kind already in force sends nothing, because
                // setShowDateKind returns early.
                setShowDateKind(1);
            }
        });

        dateKindLongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowDateKind(2);
            }
        });

        // Draws the highlight from the current global value before any click.
        updateDateKindSelection();
    }

    /**
     * The yes/no dialog asking the question; the caller gives its buttons their listeners.
     */
    public final AlertDialog confirmDialog(View dialogView, int questionId) {
        ((TextView) dialogView.findViewById(R.id.txtDialogYesNoMessage)).setText(getResources().getString(questionId));
        // Cancelable, so the back key closes it without calling either button listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SettingsSetShowDateHandler changes the global value and then opens a message box, so
        // the highlight is refreshed when this screen comes back to the front.
        updateDateKindSelection();
    }

    /**
     * Sends the chosen date display kind. The global value changes only when the server confirms
     * it (SettingsSetShowDateHandler).
     */
    public final void setShowDateKind(int showDateKind) {
        // Choosing the kind already in force is a no-op, so no request and no wait dialog appear.
        // Example: the global value is 2 and the user taps long (2), so the method returns here.
        if (showDateKind == Global.settingsHolder.showDateKind)
            return;

        // Not cancelable, so the user can't act again until it is dismissed; both handlers receive
        // it for that.
        ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Token", Global.sessionHolder.token);
            // UserId goes as a string, while ShowDateKind goes as a number.
            jsonBody.put("UserId", "" + Global.sessionHolder.userId);
            jsonBody.put("ShowDateKind", showDateKind);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
        }

        Request request = new JsonObjectRequest(
                Request.Method.POST,
                "https://app-backend.example/MobileApi/SetShowDateKind",
                jsonBody,
                new SettingsSetShowDateHandler(this, showDateKind, progressDialog),
                new SettingsFailureHandler(this, progressDialog));
        // 30000 ms timeout with one retry; with backoff multiplier 1 the retry's timeout grows to
        // 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // Queued on the app-wide request queue; one of the two handlers runs when the reply or the
        // failure arrives.
        Global.getInstance().addToRequestQueue(request);
    }

    public final void updateDateKindSelection() {
        dateKindShortView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
        dateKindShortView.setBackground(getDrawable(R.drawable.item_deselected));
        dateKindLongView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
        dateKindLongView.setBackground(getDrawable(R.drawable.item_deselected));

        // Both options were reset to the deselected look above; value 2 marks long, and any other
        // value, including 1, marks short.
        TextView selectedView = Global.settingsHolder.showDateKind == 2 ? dateKindLongView : dateKindShortView;
        selectedView.setTextColor(getResources().getColor(R.color.colorPrimary));
        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

    /**
     * Every way out of this screen goes through here, so the caller always gets both flags.
     */
    public final void returnResult() {
        // RESULT_OK is returned even when nothing changed; both flags are then false.
        Intent data = new Intent();
        data.putExtra("BookmarksRemoved", bookmarksRemoved);
        data.putExtra("MessagesSeen", messagesSeen);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Calling returnResult instead of super stops the default finish from leaving the result
        // as RESULT_CANCELED with no extras.
        returnResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_settings_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar return button leaves the same way as the back key.
        if (item.getItemId() == R.id.btnSettingsReturn) {
            returnResult();
            return true;
        }
        // Other items fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
