/*
 * Runs the home screen: a paged teacher list filtered by city, category, order and a search
 * string, a navigation drawer whose items and header follow the session's user kind, and the
 * credit purchase flow. Every list change goes through the shared Global.itemList, which the
 * adapter is built over, so each edit is followed by the matching notify call; a null entry in
 * that list marks the loading row. reloadTeachers resets paging and calls loadTeachers, which
 * checks the network and calls requestTeachers; the load-more listener appends a loading row and
 * calls requestTeachers directly. Child screens are started with request codes, and
 * onActivityResult refreshes labels, the drawer, the badge or the list when they return. A payment
 * is started from the credit screen's result, and a return to this activity carrying intent data
 * is verified in onCreate before the purchase is posted to the backend.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import app.adapters.LoadMoreListener;
import app.adapters.TeacherAdapter;

import app.callbacks.CreditIncreaseHandler;
import app.callbacks.ErrorToaster;
import app.callbacks.ExceptionToaster;
import app.callbacks.MainDismissClickListener;
import app.callbacks.MainErrorListener;
import app.callbacks.MainLogoutClickListener;
import app.callbacks.PaymentResultHandler;

import app.ui.BadgeDrawable;
import app.ui.UiUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.enums.Gender;
import app.enums.UserKind;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import app.models.TeacherItem;

import payment.JsonHttpRequest;
import payment.PaymentGateway;
import payment.PaymentRequest;
import payment.PaymentResultListener;
import payment.StartPaymentCallback;
import payment.VerifyPaymentCallback;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Views of the filter bar, list and loading area, bound once in onCreate; the reload and
     * paging methods toggle their visibility, so none of those methods may run before onCreate has
     * bound them.
     */
    public TextView cityNameText;
    public TextView categoryNameText;
    public TextView messagesBadgeText;
    public LinearLayout noTeacherLayout;
    public LinearLayout retryLayout;
    public TextView retryMessageText;
    public TextView retryButton;
    public ProgressBar loadProgressBar;
    public RecyclerView teacherRecyclerView;
    /**
     * Built over Global.itemList; every edit to that list in this class is followed by a notify
     * call on this adapter.
     */
    public TeacherAdapter teacherAdapter;
    /**
     * Shown only while Global.searchFilter differs from the all-"null" value; clicking it restores
     * that value and reloads the list.
     */
    public LinearLayout removeSearchButton;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Drawer and its header views; the header views are looked up again on every updateNavHeader
     * call rather than once.
     */
    public NavigationView navigationView;
    public ImageView userPhotoView;
    public TextView userKindText;
    public TextView remainCreditDaysText;
    public TextView userNameText;
    public TextView userMobileText;
    public TextView nowDateText;
    public View viewNavigationLine;

    /**
     * Set by the first back press made while the drawer is closed, and cleared 2000 ms later by a
     * posted runnable; a second press while it is still true exits.
     */
    public boolean backPressedOnce = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_main_items, menu);

        // Guests never see the toolbar messages action; every other kind always does.
        if (Global.sessionHolder.userKind == UserKind.Guest.value)
            menu.findItem(R.id.btnMessages).setVisible(false);
        else
            menu.findItem(R.id.btnMessages).setVisible(true);

        Context applicationContext = getApplicationContext();
        int count = Global.sessionHolder.countUnseenMessages;
        // The messages icon is a layer list with a slot for the count badge; a BadgeDrawable
        // already in that slot is reused, otherwise a fresh one is created on this menu build.
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.btnMessages).getIcon();
        Drawable reuse = icon.findDrawableByLayerId(R.id.icon_messages_count);
        BadgeDrawable badge;
        if (reuse != null && reuse instanceof BadgeDrawable)
            badge = (BadgeDrawable) reuse;
        else
            badge = new BadgeDrawable(applicationContext);
        badge.text = String.valueOf(count);
        // A count of 0 hides the badge; any other count, such as 3, is shown as the text "3".
        badge.visible = !badge.text.equalsIgnoreCase("0");
        badge.invalidateSelf();
        // mutate() gives this icon its own drawable state, so swapping the badge layer does not
        // change other users of the same resource drawable.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.icon_messages_count, badge);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does the two-press exit
        // apply.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce)
                AppExit.exit();
            else {
                backPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.main_press_back_again_message), Toast.LENGTH_SHORT).show();
                // A Handler created without a looper uses the calling thread's looper, the UI
                // thread here, so the reset runs there after 2000 ms and a later press starts the
                // cycle again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each code matches a startActivityForResult call in this class; most cases act only on
        // RESULT_OK, while 105 and 110 run whatever the result code.
        switch (requestCode) {
            case 100:
                if (resultCode != RESULT_OK)
                    return;
                // Code 100 comes from the city button; the label is taken from the session's
                // active city and the list is reloaded from page one.
                cityNameText.setText(Global.sessionHolder.activeCityName);
                reloadTeachers();
                break;
            case 101:
                if (resultCode != RESULT_OK)
                    return;
                // Code 101 comes from the category button; only the label is set here, because
                // requestTeachers reads Global.activeCategoryId itself.
                categoryNameText.setText(Global.activeCategoryName);
                reloadTeachers();
                break;
            case 102:
                if (resultCode != RESULT_OK)
                    return;
                // Code 102 comes from the order button; requestTeachers sends Global.activeOrder,
                // so a reload is all that is needed.
                reloadTeachers();
                break;
            case 103:
                if (resultCode != RESULT_OK)
                    return;
                // A filter of eleven "null" fields means no search is active, so the remove-search
                // button is hidden; any other value shows it.
                if (Global.searchFilter.equals("null;null;null;null;null;null;null;null;null;null;null")) {
                    removeSearchButton.setVisibility(View.GONE);
                } else {
                    removeSearchButton.setVisibility(View.VISIBLE);
                }
                reloadTeachers();
                break;
            case 104:
                try {
                    if (resultCode != RESULT_OK)
                        return;

                    // Code 104 carries a row position, profile id and bookmark state back; missing
                    // extras default to 0 and false, and nothing happens unless Changed is true.
                    int position = data.getIntExtra("RowPosition", 0);
                    long profileId = data.getLongExtra("ProfileId", 0);
                    boolean isBookmark = data.getBooleanExtra("IsBookmark", false);
                    boolean changed = data.getBooleanExtra("Changed", false);
                    if (changed) {
                        // With field 9 of the semicolon-separated filter still "null" the row
                        // stays and only its bookmark flag is updated; otherwise the row is
                        // dropped and loadedTeacherCount shrinks with the list, e.g. 20 loaded and
                        // one removed gives 19, so the next page asks for Start 20.
                        if (Global.searchFilter.split(";")[9].equals("null"))
                            setBookmarkState(profileId, isBookmark);
                        else {
                            Global.itemList.remove(position);
                            teacherAdapter.notifyItemRemoved(position);
                            Global.loadedTeacherCount = Global.itemList.size();
                            // removedTeacherCount is reset to 0 only by reloadTeachers.
                            Global.removedTeacherCount++;
                        }
                        teacherAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while reading the result, for instance from a missing data
                    // Intent, is shown as a long toast instead of ending the activity.
                    ExceptionToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                }
                break;
            case 105:
                // Code 105: the badge is refreshed after the messages screen closes whatever the
                // result code, since the unseen count may have changed.
                updateMessagesBadge();
                break;
            case 117:
                if (resultCode != RESULT_OK)
                    return;
                // Codes 117 and 118 come from the student and teacher edit screens; a successful
                // edit refreshes the drawer header from the session.
                updateNavHeader();
                break;
            case 118:
                if (resultCode != RESULT_OK)
                    return;
                updateNavHeader();
                break;
            case 119:
                if (resultCode == RESULT_OK) {
                    // Code 119 comes from the upgrade screen; a changed role affects both the
                    // header and which drawer items are shown.
                    updateNavHeader();
                    updateNavItemsForRole();
                }
                break;
            case 110:
                // Code 110 comes from login and register; the result code is ignored and
                // Global.userChanged decides, cleared first so the refresh runs once per change.
                // Everything tied to the user is redone: header, drawer items, badge, city label
                // and the list.
                if (Global.userChanged) {
                    Global.userChanged = false;
                    updateNavHeader();
                    updateNavItemsForRole();
                    updateMessagesBadge();
                    cityNameText.setText(Global.sessionHolder.activeCityName);
                    reloadTeachers();
                }
                break;
            case 181:
                if (resultCode != RESULT_OK)
                    return;
                // Code 181 returns the id of the picked btnTeacherMenu item as SelectedItem, plus
                // that row's position, profile id and mobile; a missing or unknown id matches no
                // case and nothing is started.
                int position = data.getIntExtra("RowPosition", 0);
                long profileId = data.getLongExtra("ProfileId", 0);
                String mobile = data.getStringExtra("Mobile");
                Intent intent = null;
                switch (data.getIntExtra("SelectedItem", 0)) {
                    case R.id.btnTeacherMenuBookmark:
                        setBookmark(position, true, profileId);
                        break;
                    case R.id.btnTeacherMenuCall:
                        // ACTION_DIAL only opens the dialer with the number filled in; it places
                        // no call by itself.
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        break;
                    case R.id.btnTeacherMenuRemoveBookmark:
                        setBookmark(position, false, profileId);
                        break;
                    case R.id.btnTeacherMenuReport:
                        intent = new Intent(MainActivity.this, ReportActivity.class);
                        intent.putExtra("ProfileId", profileId);
                        break;
                    case R.id.btnTeacherMenuShare:
                        intent = new Intent(MainActivity.this, ShareProfileActivity.class);
                        intent.putExtra("ProfileId", profileId);
                        break;
                    case R.id.btnTeacherMenuSms:
                        // The SMS compose screen is reached through this MIME type, with the
                        // number in "address" and an empty body.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("address", mobile);
                        intent.putExtra("sms_body", "");
                        break;
                }
                if (intent != null)
                    startActivity(intent);
                break;
            case 183:
                try {
                    if (resultCode != RESULT_OK)
                        return;
                    updateNavHeader();
                    // Code 183 comes from settings; on OK the header is always refreshed, then the
                    // two flags decide what else changes.
                    boolean bookmarksRemoved = data.getBooleanExtra("BookmarksRemoved", false);
                    boolean messagesSeen = data.getBooleanExtra("MessagesSeen", false);
                    if (bookmarksRemoved) {
                        // With field 9 "null" every loaded row just loses its bookmark flag in
                        // place; otherwise the whole search filter is cleared, the remove-search
                        // button hidden to match, and the list reloaded.
                        if (Global.searchFilter.split(";")[9].equals("null")) {
                            for (TeacherItem item : Global.itemList) {
                                if (item.isBookmark)
                                    item.isBookmark = false;
                            }
                            teacherAdapter.notifyDataSetChanged();
                        } else {
                            Global.searchFilter = "null;null;null;null;null;null;null;null;null;null;null";
                            removeSearchButton.setVisibility(View.GONE);
                            reloadTeachers();
                        }
                    }
                    if (messagesSeen)
                        updateMessagesBadge();
                } catch (Exception e) {
                    ExceptionToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                }
                break;
            case 122:
                if (resultCode == RESULT_OK) {
                    // Code 122 comes from the credit screen. The description is one of four fixed
                    // labels chosen by Global.creditMonthCount: 1, 3 and 6 have their own, and any
                    // other count, such as 12, keeps the first one; a fixed prefix is then added
                    // in front.
                    String periodString = "\u06cc\u06a9 \u0633\u0627\u0644\u0647";
                    if (Global.creditMonthCount == 1L)
                        periodString = "\u06cc\u06a9 \u0645\u0627\u0647\u0647";
                    else if (Global.creditMonthCount == 3L)
                        periodString = "\u0633\u0647 \u0645\u0627\u0647\u0647";
                    else if (Global.creditMonthCount == 6L)
                        periodString = "\u0634\u0634 \u0645\u0627\u0647\u0647";
                    periodString = "\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0639\u062a\u0628\u0627\u0631 " + periodString;

                    // Start a payment request at the gateway
                    if (PaymentGateway.instance == null) {
                        PaymentGateway.instance = new PaymentGateway(this);
                    }
                    // The gateway lives in a static field, so within the same process the same
                    // instance and its pendingRequest are found again when this activity is
                    // created anew.
                    PaymentGateway gateway = PaymentGateway.instance;
                    PaymentRequest request = new PaymentRequest();
                    request.merchantId = Global.settingsHolder.zarinPalMerchantId;
                    request.amount = Global.creditPrice;
                    request.description = periodString;
                    // Callback URI for the gateway; when this activity is started with a
                    // hierarchical data Uri, onCreate reads its Status and Authority query
                    // parameters.
                    request.callbackUrl = "app://app";
                    PaymentResultHandler handler = new PaymentResultHandler(MainActivity.this);
                    // Stored before sending, so it is already in place when the check in onCreate
                    // looks for it.
                    gateway.pendingRequest = request;
                    try {
                        JsonHttpRequest paymentRequest = new JsonHttpRequest(gateway.context,
                                String.format("https://www.%szarinpal.com/pg/rest/WebGate/PaymentRequest.json", ""));
                        paymentRequest.bodyType = 0;
                        paymentRequest.method = 1;
                        paymentRequest.body = request.toJson();
                        // StartPaymentCallback receives the gateway, the request and a
                        // PaymentResultHandler built on this activity, and handles the gateway's
                        // reply from there.
                        paymentRequest.send(new StartPaymentCallback(gateway, request, handler));
                    } catch (Exception e) {
                        // Failures to build or send the request are only printed; nothing is shown
                        // to the user.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void onClickNavMenuItem(View view) {
        int id = view.getId();
        Intent intent = null;
        // A requestCode left at 0 means the screen is started without a result; any other value
        // routes its result back through onActivityResult.
        int requestCode = 0;
        Resources res = getResources();
        switch (id) {
            case R.id.navItemAbout:
                intent = new Intent(getApplicationContext(), WebPageActivity.class);
                intent.putExtra("PageName", "/Mobile/About");
                intent.putExtra("PageTitle", res.getString(R.string.nav_item_about));
                break;
            case R.id.navItemContact:
                intent = new Intent(getApplicationContext(), WebPageActivity.class);
                intent.putExtra("PageName", "/Mobile/Contact");
                intent.putExtra("PageTitle", res.getString(R.string.nav_item_contact));
                break;
            case R.id.navItemEditInformation:
                // Students get one edit screen and every other kind the other, and the request
                // code, 117 or 118, records which one returned.
                intent = new Intent(getApplicationContext(), Global.sessionHolder.userKind == UserKind.Student.value ? StudentEditInformationActivity.class : TeacherEditInformationActivity.class);
                requestCode = Global.sessionHolder.userKind == UserKind.Student.value ? 117 : 118;
                break;
            case R.id.navItemIncreaseCredit:
                intent = new Intent(getApplicationContext(), IncreaseCreditActivity.class);
                requestCode = 122;
                break;
            case R.id.navItemLogin:
                intent = new Intent(getApplicationContext(), RegisterSendMobileActivity.class);
                // Login and register share one screen, told apart by Mode 1 or 2, and both return
                // under 110, where Global.userChanged decides whether anything reloads.
                intent.putExtra("Mode", 1);
                requestCode = 110;
                break;
            case R.id.navItemLogout:
                // Logout only asks for confirmation here; the yes and no listeners receive this
                // activity and the dialog, and act when tapped.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_yes_no, null);
                TextView message = dialogView.findViewById(R.id.txtDialogYesNoMessage);
                TextView yes = dialogView.findViewById(R.id.btnDialogYesNoPositive);
                TextView no = dialogView.findViewById(R.id.btnDialogYesNoNegative);
                message.setText("\u0622\u06cc\u0627 \u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                yes.setOnClickListener(new MainLogoutClickListener(this, dialog));
                no.setOnClickListener(new MainDismissClickListener(this, dialog));
                dialog.show();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                // Returns early because no intent is started and the drawer has just been closed.
                return;
            case R.id.navItemMessages:
                intent = new Intent(getApplicationContext(), MessagesActivity.class);
                requestCode = 105;
                break;
            case R.id.navItemPayments:
                intent = new Intent(getApplicationContext(), PaymentsActivity.class);
                break;
            case R.id.navItemRegister:
                intent = new Intent(getApplicationContext(), RegisterSendMobileActivity.class);
                intent.putExtra("Mode", 2);
                requestCode = 110;
                break;
            case R.id.navItemRules:
                intent = new Intent(getApplicationContext(), WebPageActivity.class);
                intent.putExtra("PageName", "/Mobile/Rules");
                intent.putExtra("PageTitle", res.getString(R.string.nav_item_rules));
                break;
            case R.id.navItemSettings:
                intent = new Intent(getApplicationContext(), SettingsActivity.class);
                requestCode = 183;
                break;
            case R.id.navItemShare:
                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                inviteIntent.setType("text/plain");
                inviteIntent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_app_message_body));
                // Wraps the plain-text share in a chooser so the user picks the target app each
                // time.
                intent = Intent.createChooser(inviteIntent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f:");
                break;
            case R.id.navItemSuggestions:
                intent = new Intent(getApplicationContext(), SuggestionsActivity.class);
                break;
            case R.id.navItemTeachProfiles:
                intent = new Intent(getApplicationContext(), TeachProfilesActivity.class);
                break;
            case R.id.navItemUpgradeToTeacher:
                intent = new Intent(getApplicationContext(), UpgradeToTeacherActivity.class);
                requestCode = 119;
                break;
            case R.id.navItemVisitStatistic:
                intent = new Intent(getApplicationContext(), VisitStatisticTeachProfileActivity.class);
                break;
        }

        if (intent != null) {
            if (requestCode != 0)
                startActivityForResult(intent, requestCode);
            else
                startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar action uses code 105, the same as the drawer's messages item, so both
            // refresh the badge on return.
            case R.id.btnMessages:
                Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivityForResult(intent, 105);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        //To handle incoming payment requests
        Intent intent = getIntent();
        // Intent data is treated as a payment return only when the gateway already holds a
        // pendingRequest and the Uri is hierarchical; this runs before any view is bound.
        Uri uri = intent.getData();

        if (PaymentGateway.instance == null) {
            PaymentGateway.instance = new PaymentGateway(this);
        }
        PaymentGateway gateway = PaymentGateway.instance;
        // Receives the final outcome of a payment: failure straight from the checks below, or the
        // result passed on by VerifyPaymentCallback.
        PaymentResultListener resultListener = new PaymentResultListener() {
            @Override
            public void onResult(boolean success, String refNumber, PaymentRequest request) {
                if (success) {
                    final String msgCreditFinishingKey = "CreditFinishingMessageGiven";
                    final String msgCreditFinishedKey = "CreditFinishedMessageGiven";
                    boolean creditFinishingMessageGiven = Global.preferences.getBoolean(msgCreditFinishingKey, false);
                    creditFinishingMessageGiven = Global.preferences.getBoolean(msgCreditFinishedKey, false);

                    // A successful payment clears both warning flags, so the finishing and
                    // finished notices at the end of onCreate can be shown again when the new
                    // credit runs low.
                    Global.preferences.edit().putBoolean(msgCreditFinishingKey, false).apply();
                    Global.preferences.edit().putBoolean(msgCreditFinishedKey, false).apply();

                    // Register the successful payment at the server
                    MainActivity activity = MainActivity.this;
                    long amount = request.amount;
                    String description = request.description;
                    JSONObject jo = new JSONObject();
                    try {
                        // The purchase is recorded on the backend with the session token, user id,
                        // amount, month count, the label used as description and the gateway's
                        // reference number.
                        jo.put("Token", Global.sessionHolder.token);
                        jo.put("OnlineUserId", Global.sessionHolder.userId);
                        jo.put("Amount", amount);
                        jo.put("MonthCount", Global.creditMonthCount);
                        jo.put("Description", description);
                        jo.put("RefId", refNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
                    }
                    // A JSONException above only toasts; the request is still sent with whatever
                    // fields were put.
                    CreditIncreaseHandler sc = new CreditIncreaseHandler(activity, refNumber);
                    MainErrorListener ec = new MainErrorListener(activity);
                    Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                            "https://app-backend.example/MobileApi/AddPayment", jo, sc, ec);
                    // Volley's DefaultRetryPolicy with a 30000 ms first timeout, one retry, and a
                    // multiplier of 1.0 that doubles the timeout, so the retry waits up to 60000
                    // ms.
                    req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
                    Global.getInstance().addToRequestQueue(req);
                } else {
                    UiUtils.showMessageBox(MainActivity.this,
                            getResources().getString(R.string.payment_unsuccessful_title),
                            getResources().getString(R.string.payment_unsuccessful_text));
                }
            }
        };
        // A missing Uri, a flat Uri or no pending request skips the whole check.
        if (uri != null && gateway.pendingRequest != null && uri.isHierarchical()) {
            boolean statusOk = uri.getQueryParameter("Status").equals("OK");
            String authority = uri.getQueryParameter("Authority");
            // A mismatched Authority or a Status other than OK is reported as a failure at once,
            // without any verification call.
            if (!authority.equals(gateway.pendingRequest.authority) || !statusOk) {
                resultListener.onResult(false, null, gateway.pendingRequest);
            } else {
                PaymentRequest pendingRequest = gateway.pendingRequest;
                long amount = pendingRequest.amount;
                String merchantId = pendingRequest.merchantId;
                try {
                    // Verification posts the returned Authority with the amount and merchant id
                    // saved in the pending request, and passes resultListener to
                    // VerifyPaymentCallback.
                    JsonHttpRequest verifyRequest = new JsonHttpRequest(gateway.context,
                            String.format("https://www.%szarinpal.com/pg/rest/WebGate/PaymentVerification.json", ""));
                    JSONObject body = new JSONObject();
                    body.put("Authority", authority);
                    body.put("Amount", amount);
                    body.put("MerchantID", merchantId);
                    verifyRequest.body = body;
                    verifyRequest.method = 1;
                    verifyRequest.bodyType = 0;
                    verifyRequest.send(new VerifyPaymentCallback(gateway, resultListener));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        cityNameText = (TextView) findViewById(R.id.txtCityName);
        categoryNameText = (TextView) findViewById(R.id.txtCategoryName);
        noTeacherLayout = (LinearLayout) findViewById(R.id.linearNoTeacher);
        retryLayout = (LinearLayout) findViewById(R.id.linearRetryLoadTeachers);
        retryMessageText = (TextView) findViewById(R.id.txtRetryLoadTeachers);
        retryButton = (TextView) findViewById(R.id.btnRetryLoadTeachers);
        loadProgressBar = (ProgressBar) findViewById(R.id.pbLoadTeachers);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefreshTeachers);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        ProgressDrawable drawable = new CircleProgressDrawable();
        drawable.setColor(getResources().getColor(R.color.colorPrimary));
        loadProgressBar.setIndeterminateDrawable(drawable);

        // Forces right-to-left layout for the whole window regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer; syncState sets its icon to
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string
                .navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header, drawer items and badge are drawn from the current session here; the same three
        // calls are repeated after a user change under code 110.
        updateNavHeader();
        updateNavItemsForRole();

        updateMessagesBadge();

        LinearLayout btn = findViewById(R.id.btnSelectCategory);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SelectCategoryActivity.class);
                intent.putExtra("RequestCode", 101);
                startActivityForResult(intent, 101);
            }
        });

        btn = findViewById(R.id.btnSelectCity);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SelectCityActivity.class);
                intent.putExtra("RequestCode", 100);
                startActivityForResult(intent, 100);
            }
        });

        btn = findViewById(R.id.btnSelectOrder);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SelectOrderActivity.class);
                startActivityForResult(intent, 102);
            }
        });

        btn = findViewById(R.id.btnTeacherSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get a message box instead of the search screen, so they never reach code
                // 103.
                if (Global.sessionHolder.userKind == UserKind.Guest.value) {
                    UiUtils.showMessageBox(MainActivity.this,
                            getResources().getString(R.string.guest_no_access_title),
                            getResources().getString(R.string.guest_no_access_text));
                    return;
                }

                Intent intent = new Intent(MainActivity.this, SelectSearchActivity.class);
                startActivityForResult(intent, 103);
            }
        });

        removeSearchButton = (LinearLayout) findViewById(R.id.btnTeacherRemoveSearch);
        // The category and search filters are kept in Global, so a new start in the same process
        // still applies them; the screen shows them too.
        if (Global.activeCategoryId != 0)
            categoryNameText.setText(Global.activeCategoryName);
        if (!Global.searchFilter.equals("null;null;null;null;null;null;null;null;null;null;null"))
            removeSearchButton.setVisibility(View.VISIBLE);
        removeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.searchFilter = "null;null;null;null;null;null;null;null;null;null;null";
                removeSearchButton.setVisibility(View.GONE);
                reloadTeachers();
            }
        });

        teacherRecyclerView = findViewById(R.id.teacher_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        teacherRecyclerView.setLayoutManager(llm);

        teacherAdapter = new TeacherAdapter(Global.itemList, this, teacherRecyclerView);
        teacherRecyclerView.setAdapter(teacherAdapter);

        // Appends a null loading row at the end before asking for the next page; with 20 rows
        // loaded it lands at index 20, and requestTeachers later finds and removes it.
        teacherAdapter.loadMoreListener = new
                                                     LoadMoreListener() {
                                                         @Override
                                                         public void onLoadMore() {
                                                             Global.itemList.add(null);
                                                             Global.loadingRowIndex = Global.itemList.size() - 1;
                                                             teacherAdapter.notifyItemInserted(Global.loadingRowIndex);
                                                             requestTeachers();
                                                         }
                                                     };

        // Shows the progress bar at once but waits 2000 ms before trying again; the loading row
        // added by reloadTeachers stays in the list meanwhile.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryMessageText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTeachers();
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, since reloadTeachers shows its own loading
                // row and progress bar.
                refreshLayout.setRefreshing(false);
                reloadTeachers();
            }
        });

        // Initial load; it also clears whatever Global.itemList still held from an earlier
        // instance of this activity.
        reloadTeachers();

        final String msgCreditFinishingKey = "CreditFinishingMessageGiven";
        final String msgCreditFinishedKey = "CreditFinishedMessageGiven";
        // The finishing notice covers 1 through alarmFinishingCreditDays days: with an alarm of 7,
        // 3 days left shows it, 0 days shows neither notice, and -2 shows the finished notice.
        // Each is shown once, tracked by its preference flag.
        if (Global.sessionHolder.remainCreditDays <= Global.settingsHolder.alarmFinishingCreditDays && Global.sessionHolder.remainCreditDays > 0) {
            boolean creditFinishingMessageGiven = Global.preferences.getBoolean(msgCreditFinishingKey, false);
            if (!creditFinishingMessageGiven) {
                Global.preferences.edit().putBoolean(msgCreditFinishingKey, true).apply();
                UiUtils.showMessageBox(this,
                        "\u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627 \u0631\u0648 \u0628\u0647 \u0627\u062a\u0645\u0627\u0645 \u0627\u0633\u062a!",
                        "\u0641\u0642\u0637 "
                                + Global.sessionHolder.remainCreditDays
                                + " \u0631\u0648\u0632 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627 \u0628\u0627\u0642\u06cc \u0645\u0627\u0646\u062f\u0647 \u0627\u0633\u062a."
                                + " \u0644\u0637\u0641\u0627\u064b \u0627\u0632 \u0637\u0631\u06cc\u0642 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0641\u0632\u0627\u06cc\u0634 \u0627\u0639\u062a\u0628\u0627\u0631 \u062f\u0631 \u0645\u0646\u0648\u06cc \u0627\u0635\u0644\u06cc "
                                + "\u0646\u0633\u0628\u062a \u0628\u0647 \u062a\u0645\u062f\u06cc\u062f \u0627\u0639\u062a\u0628\u0627\u0631 \u062e\u0648\u062f \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u06cc\u062f."
                );
            }
        } else if (Global.sessionHolder.remainCreditDays < 0) {
            // Stays false until a notice sets it; only a successful payment clears it again.
            boolean creditFinishedMessageGiven = Global.preferences.getBoolean(msgCreditFinishedKey, false);
            if (!creditFinishedMessageGiven) {
                Global.preferences.edit().putBoolean(msgCreditFinishedKey, true).apply();
                UiUtils.showMessageBox(this,
                        "\u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627 \u062a\u0645\u0627\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a!",
                        "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u062a\u062f\u0631\u06cc\u0633 \u0634\u0645\u0627 \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u062f\u0647\u06cc \u0628\u0647 \u062f\u0627\u0646\u0634\u062c\u0648\u06cc\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0646\u062e\u0648\u0627\u0647\u062f \u0634\u062f."
                                + " \u0644\u0637\u0641\u0627\u064b \u0627\u0632 \u0637\u0631\u06cc\u0642 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0641\u0632\u0627\u06cc\u0634 \u0627\u0639\u062a\u0628\u0627\u0631 \u062f\u0631 \u0645\u0646\u0648\u06cc \u0627\u0635\u0644\u06cc "
                                + "\u0646\u0633\u0628\u062a \u0628\u0647 \u062a\u0645\u062f\u06cc\u062f \u0627\u0639\u062a\u0628\u0627\u0631 \u062e\u0648\u062f \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u06cc\u062f."
                );
            }
        }
    }

    /**
     * Every item is first made visible, then the role hides its set, so a call after a role change
     * never leaves stale items hidden. Guests keep login, register, share, rules, contact and
     * about; students lose credit, teach profiles, login, register, visit statistics and payments;
     * teachers lose upgrade, login and register; any other kind sees everything.
     */
    public final void updateNavItemsForRole() {
        navigationView.findViewById(R.id.navItemIncreaseCredit).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemTeachProfiles).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemUpgradeToTeacher).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemEditInformation).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemLogin).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemRegister).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemMessages).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemSuggestions).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemVisitStatistic).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemPayments).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemShare).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemSettings).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemRules).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemContact).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemAbout).setVisibility(View.VISIBLE);
        navigationView.findViewById(R.id.navItemLogout).setVisibility(View.VISIBLE);
        if (Global.sessionHolder.userKind == UserKind.Guest.value) {
            navigationView.findViewById(R.id.navItemIncreaseCredit).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemTeachProfiles).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemUpgradeToTeacher).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemEditInformation).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemMessages).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemSuggestions).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemVisitStatistic).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemPayments).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemSettings).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemLogout).setVisibility(View.GONE);
        } else if (Global.sessionHolder.userKind == UserKind.Student.value) {
            navigationView.findViewById(R.id.navItemIncreaseCredit).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemTeachProfiles).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemLogin).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemRegister).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemVisitStatistic).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemPayments).setVisibility(View.GONE);
        } else if (Global.sessionHolder.userKind == UserKind.Teacher.value) {
            navigationView.findViewById(R.id.navItemUpgradeToTeacher).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemLogin).setVisibility(View.GONE);
            navigationView.findViewById(R.id.navItemRegister).setVisibility(View.GONE);
        }

    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which redraws the toolbar badge
     * from the same count; the drawer badge is set here and hidden when the count is 0.
     */
    public final void updateMessagesBadge() {
        invalidateOptionsMenu();
        messagesBadgeText = (TextView) navigationView.findViewById(R.id.navItemMessagesBadge);
        messagesBadgeText.setVisibility(View.VISIBLE);
        messagesBadgeText.setText("" + Global.sessionHolder.countUnseenMessages);
        if (Global.sessionHolder.countUnseenMessages == 0)
            messagesBadgeText.setVisibility(View.GONE);
    }

    /**
     * Looks the header views up on every call; the credit days and divider line start hidden and
     * are shown only for the kinds that need them.
     */
    public final void updateNavHeader() {
        userPhotoView = (ImageView) navigationView.findViewById(R.id.imgUserPhoto);
        userKindText = (TextView) navigationView.findViewById(R.id.txtNavigationUserKind);
        remainCreditDaysText = (TextView) navigationView.findViewById(R.id.txtNavigationRemainCreditDays);
        userNameText = (TextView) navigationView.findViewById(R.id.txtUserName);
        userMobileText = (TextView) navigationView.findViewById(R.id.txtUserMobile);
        nowDateText = (TextView) navigationView.findViewById(R.id.txtNavigationNowDate);
        viewNavigationLine = navigationView.findViewById(R.id.viewNavigationLine);

        remainCreditDaysText.setVisibility(View.GONE);
        viewNavigationLine.setVisibility(View.GONE);

        // showDateKind 2 selects the long date; any other value selects the short one.
        nowDateText.setText(Global.settingsHolder.showDateKind == 2 ? Global.dateHolder.persianNowDateLongWithDayOfWeek : Global.dateHolder.persianNowDateShortWithDayOfWeek);

        // Relies on every non-guest kind having a larger value than Guest; for a guest the name,
        // mobile, kind and photo views are left as they were.
        if (Global.sessionHolder.userKind > UserKind.Guest.value) {
            viewNavigationLine.setVisibility(View.VISIBLE);

            // Students get one fixed label; every other non-guest kind gets the other.
            userKindText.setText(Global.sessionHolder.userKind == UserKind.Student.value ? "\u062f\u0627\u0646\u0634\u062c\u0648" : "\u0645\u062f\u0631\u0633");
            // Negative days mean the credit has run out; the count is shown positive with the
            // other suffix, so -5 is shown as 5.
            remainCreditDaysText.setText(Global.sessionHolder.remainCreditDays >= 0
                    ? "( " + Global.sessionHolder.remainCreditDays + " \u0631\u0648\u0632 \u0645\u0627\u0646\u062f\u0647 )"
                    : "( " + (Global.sessionHolder.remainCreditDays * -1) + " \u0631\u0648\u0632 \u06af\u0630\u0634\u062a\u0647 )");
            userNameText.setText(String.format("%s %s", Global.sessionHolder.firstName, Global.sessionHolder.lastName));
            userMobileText.setText(Global.sessionHolder.mobile);
            // Remaining credit days are shown to teachers only.
            if (Global.sessionHolder.userKind == UserKind.Teacher.value)
                remainCreditDaysText.setVisibility(View.VISIBLE);
            if (Global.sessionHolder.hasPhoto) {
                // photoFileName is appended to the fixed image path and loaded with no callback;
                // without a photo a bundled image is chosen by gender, Man or otherwise.
                String imagePath = "https://app-backend.example/Images/Teachers/" + Global.sessionHolder.photoFileName;
                Picasso.get().load(imagePath).into(userPhotoView, null);
            } else
                userPhotoView.setImageResource(Global.sessionHolder.gender == Gender.Man.value ? R.drawable.photo_man : R.drawable.photo_woman);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long back press toggles the drawer either way and returns true to mark the event
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else
                drawer.openDrawer(GravityCompat.START);
            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Resets paging to page one: list cleared, counters zeroed, a single null loading row at index
     * 0, adapter marked loading, and the retry area shown with only its progress bar.
     */
    public final void reloadTeachers() {
        cityNameText.setText(Global.sessionHolder.activeCityName);
        // The old rows are cleared and announced before the loading row is inserted, so the
        // adapter never sees old rows and the new loading row together.
        Global.itemList.clear();
        teacherAdapter.notifyDataSetChanged();
        Global.loadedTeacherCount = 0;
        Global.removedTeacherCount = 0;
        Global.loadingRowIndex = 0;
        Global.itemList.add(null);
        teacherAdapter.notifyItemInserted(Global.loadingRowIndex);
        teacherAdapter.loading = true;
        retryLayout.setVisibility(View.VISIBLE);
        retryMessageText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);

        loadTeachers();
    }

    /**
     * Offline, the retry message and button replace the progress bar and no request is made; the
     * retry button later calls this method again.
     */
    public final void loadTeachers() {
        // The application object is cast to Global to reach its network check.
        boolean internetConnected = ((Global) getApplicationContext()).isNetworkAvailable();
        if (internetConnected) {
            retryMessageText.setText(getResources().getString(R.string.txt_retry_loading_text));
            requestTeachers();
        } else {
            retryMessageText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryMessageText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the backend for the page after the rows already loaded, using the city, category,
     * search string and order held in Global and the session.
     */
    public final void requestTeachers() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("OnlineUserId", Global.sessionHolder.userId);
            jo.put("CityId", Global.sessionHolder.activeCityId);
            jo.put("CategoryId", Global.activeCategoryId);
            jo.put("SearchStr", Global.searchFilter);
            jo.put("Order", Global.activeOrder);
            // Start is one-based: with 0 rows loaded it is 1, with 30 loaded it is 31; Count is
            // Global.teacherPageSize.
            jo.put("Start", Global.loadedTeacherCount + 1);
            jo.put("Count", Global.teacherPageSize);
        } catch (JSONException e) {
            // A JSONException only toasts; the request below is still sent.
            e.printStackTrace();
            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
        }

        String url = "https://app-backend.example/MobileApi/GetTeachers";

        Response.Listener<JSONObject> sc = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jo = response;
                try {
                    // Each getX call throws if its key is missing or has the wrong type, and the
                    // catch below handles the whole page; rows parsed before the failure stay in
                    // the list, as does the loading row.
                    JSONArray teacherArray = jo.getJSONArray("Teachers");
                    for (int i = 0; i < teacherArray.length(); i++) {
                        JSONObject teacher = teacherArray.getJSONObject(i);

                        long userId = teacher.getLong("UserId");
                        long profileId = teacher.getLong("ProfileId");
                        String first = teacher.getString("FirstName");
                        String last = teacher.getString("LastName");
                        int gender = teacher.getInt("Gender");
                        String birthDate = teacher.getString("BirthDate");
                        String mobile = teacher.getString("Mobile");
                        int age = teacher.getInt("Age");
                        int categoryId = teacher.getInt("CategoryId");
                        String categoryName = teacher.getString("CategoryName");
                        String teachTitle = teacher.getString("TeachTitle");
                        boolean sampleAudio = teacher.getBoolean("HasAudioSample");
                        boolean sampleVideo = teacher.getBoolean("HasVideoSample");
                        boolean hasPhoto = teacher.getBoolean("HasPhoto");
                        String photo = teacher.getString("PhotoFileName");
                        boolean bookmarked = teacher.getBoolean("IsBookmark");
                        int cityId = teacher.getInt("CityId");
                        String cityName = teacher.getString("CityName");
                        int provinceId = teacher.getInt("ProvinceId");
                        String provinceName = teacher.getString("ProvinceName");
                        boolean online = teacher.getBoolean("Online");
                        TeacherItem teacherItem = new TeacherItem(userId, profileId, first,
                                last, gender, birthDate, mobile, age, categoryId,
                                categoryName, teachTitle, sampleAudio, sampleVideo,
                                hasPhoto, photo, bookmarked, cityId, cityName,
                                provinceId, provinceName, online
                        );
                        // New rows go after the loading row, which is why the loading row is
                        // searched for below instead of assumed at the end.
                        Global.itemList.add(teacherItem);
                    }

                    // Remove the progress item (looked up: the messages list shares the field)
                    Global.loadingRowIndex = Global.itemList.indexOf(null);
                    Global.itemList.remove(Global.loadingRowIndex);
                    teacherAdapter.notifyItemRemoved(Global.loadingRowIndex);
                    // With 20 rows plus the loading row and 10 new rows, the null sits at 20, is
                    // removed, the size becomes 30, and the next page asks for Start 31.
                    Global.loadedTeacherCount = Global.itemList.size();

                    teacherAdapter.showProgress = true;
                    teacherAdapter.notifyDataSetChanged();
                    // loading is cleared only when the page had rows; an empty page leaves it as
                    // it was.
                    if (teacherArray.length() > 0)
                        teacherAdapter.loading = false;

                    // A list with no rows at all is swapped for the no-teacher view; any row
                    // brings the list back.
                    if (Global.itemList.size() == 0) {
                        noTeacherLayout.setVisibility(View.VISIBLE);
                        teacherRecyclerView.setVisibility(View.GONE);
                    } else {
                        noTeacherLayout.setVisibility(View.GONE);
                        teacherRecyclerView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    teacherAdapter.showProgress = false;
                    ExceptionToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                }

                // The retry area is hidden whether parsing succeeded or not.
                retryLayout.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener ec = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the loading row stays in Global.itemList; only
                // showProgress is cleared and the adapter refreshed.
                retryLayout.setVisibility(View.GONE);

                teacherAdapter.showProgress = false;
                teacherAdapter.notifyDataSetChanged();
            }
        };

        Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST, url, jo, sc, ec);
        // Same policy as the payment call: 30000 ms for the first attempt, one retry of up to
        // 60000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        Global.getInstance().addToRequestQueue(req);
    }

    /**
     * Sends the new bookmark value for one profile behind a non-cancelable progress dialog,
     * dismissed on every response and on error. position is the row index captured when the menu
     * result arrived, and the removal below uses it as is, so the list must not have shifted
     * meanwhile.
     */
    public final void setBookmark(final int position, final boolean value, final long profileId) {
        final ProgressDialog progress = new ProgressDialog(MainActivity.this);
        progress.setMessage(getResources().getString(R.string.please_wait));
        progress.setCancelable(false);
        progress.show();

        JSONObject jo = new JSONObject();
        try {
            jo.put("Token", Global.sessionHolder.token);
            // User and profile ids are sent as strings, Value as a JSON boolean.
            jo.put("UserId", "" + Global.sessionHolder.userId);
            jo.put("ProfileId", "" + profileId);
            jo.put("Value", value);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
        }

        String url = "https://app-backend.example/MobileApi/SetBookmark";

        Response.Listener<JSONObject> sc = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jo = response;
                try {
                    // IsSet false means the server did not change the bookmark, and the generic
                    // data error is shown.
                    boolean bookmarkChanged = jo.getBoolean("IsSet");
                    if (bookmarkChanged) {
                        // Same rule as code 104: with field 9 "null" only the flag changes,
                        // otherwise the row is removed and loadedTeacherCount shrinks to match.
                        if (Global.searchFilter.split(";")[9].equals("null"))
                            setBookmarkState(profileId, value);
                        else {
                            Global.itemList.remove(position);
                            teacherAdapter.notifyItemRemoved(position);
                            Global.loadedTeacherCount = Global.itemList.size();
                            Global.removedTeacherCount++;
                        }
                        teacherAdapter.notifyDataSetChanged();
                    } else {
                        UiUtils.showMessageBox(MainActivity.this, getString(R.string.get_data_error_title),
                                getString(R.string.get_data_error_text));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                    UiUtils.showMessageBox(MainActivity.this,
                            getResources().getString(R.string.get_data_error_title),
                            getResources().getString(R.string.get_data_error_text));
                }
                progress.dismiss();
            }
        };

        Response.ErrorListener ec = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                UiUtils.showMessageBox(MainActivity.this,
                        getResources().getString(R.string.get_data_error_title),
                        getResources().getString(R.string.get_data_error_text));
            }
        };

        Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST, url, jo, sc, ec);
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        Global.getInstance().addToRequestQueue(req);
    }

    /**
     * Updates the first row with a matching profile id and stops; it sends no notify, so callers
     * follow it with notifyDataSetChanged.
     */
    public final void setBookmarkState(long profileId, boolean value) {
        for (TeacherItem item : Global.itemList) {
            if (item.profileId == profileId) {
                item.isBookmark = value;
                break;
            }
        }
    }
}
