/*
 * Runs the SMS code step of sign-up and login for one mobile number. onCreate reads Mode and
 * Mobile from the intent and draws a four-digit code. sendVerificationCode posts that code and the
 * number to the SMS endpoint and starts a 60-second countdown. The code reaches the screen either
 * typed by the user or filled in by smsReceiver, which presses the continue button itself. The
 * receiver is registered only from onResume to onPause, and only while RECEIVE_SMS is granted. The
 * continue button compares the entry with the stored code, then mode 2 opens
 * RegisterSendFieldsActivity and other modes post a login request handled by callback classes
 * given this activity.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.EditTextUtils;
import app.callbacks.ErrorToaster;
import app.callbacks.RegisterGetSmsErrorHandler;
import app.callbacks.RegisterGetSmsErrorListener;
import app.callbacks.RegisterLoginSuccessHandler;
import app.callbacks.SmsCountdownTimer;
import app.callbacks.SmsSentResponseListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.UiUtils;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.JsonObjectRequest;

import java.security.SecureRandom;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterGetSmsActivity extends AppCompatActivity {
    public int mode;
    /**
     * Position of RECEIVE_SMS in permissions. onResume and onPause both read the permission
     * through this index.
     */
    public static final int smsPermissionIndex=0;
    public String[] permissions = {Manifest.permission.RECEIVE_SMS};
    public TextView mobileTextView, timerTextView, sendAgainButton, continueButton;
    public EditText codeEditText;
    public String mobile;
    /**
     * Drawn once in onCreate. Every resend and the login request reuse the same value.
     */
    public int verificationCode;

    /**
     * Reads each PDU of an incoming SMS. For any part whose sender contains
     * Global.smsPanelHolder.lineNo, it puts the last four characters of the body into the code
     * field and clicks continue. A body shorter than four characters, or missing pdus, throws, and
     * the catch shows a toast. Because performClick runs synchronously, anything thrown during the
     * continue check also lands in this catch.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                try {
                    Object[] sms = (Object[]) intentExtras.get("pdus");
                    for (int i = 0; i < sms.length; i++) {
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);
                        String senderAddress = smsMessage.getDisplayOriginatingAddress();
                        String smsMessageStr = smsMessage.getDisplayMessageBody();
                        if (senderAddress.contains(Global.smsPanelHolder.lineNo)) {
                            codeEditText.setText(smsMessageStr.substring(smsMessageStr.length() - 4));
                            continueButton.performClick();
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(context, "\u062e\u0637\u0627! \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Shows at most one warning of each kind, guarded by preference flags that are set before the
     * box appears. Example: with alarmFinishingCreditDays 7 and 3 days left, the first branch
     * fires once. With -1 days left, the second branch fires once. At exactly 0 days, neither
     * branch runs.
     */
    public static void checkCreditStatus(RegisterGetSmsActivity parent){
        if (Global.sessionHolder.remainCreditDays <= Global.settingsHolder.alarmFinishingCreditDays && Global.sessionHolder.remainCreditDays > 0) {
            if (!Global.preferences.getBoolean("CreditFinishingMessageGiven", false)) {
                Global.preferences.edit().putBoolean("CreditFinishingMessageGiven", true).apply();
                UiUtils.showMessageBox(parent,"\u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627 \u0631\u0648 \u0628\u0647 \u0627\u062a\u0645\u0627\u0645 \u0627\u0633\u062a!", "\u0641\u0642\u0637 " + Global.sessionHolder.remainCreditDays + " \u0631\u0648\u0632 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627 \u0628\u0627\u0642\u06cc \u0645\u0627\u0646\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627\u064b \u0627\u0632 \u0637\u0631\u06cc\u0642 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0641\u0632\u0627\u06cc\u0634 \u0627\u0639\u062a\u0628\u0627\u0631 \u062f\u0631 \u0645\u0646\u0648\u06cc \u0627\u0635\u0644\u06cc \u0646\u0633\u0628\u062a \u0628\u0647 \u062a\u0645\u062f\u06cc\u062f \u0627\u0639\u062a\u0628\u0627\u0631 \u062e\u0648\u062f \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u06cc\u062f.");
            }
        } else if (Global.sessionHolder.remainCreditDays < 0) {
            if (!Global.preferences.getBoolean("CreditFinishedMessageGiven", false)) {
                Global.preferences.edit().putBoolean("CreditFinishedMessageGiven", true).apply();
                UiUtils.showMessageBox(parent,"\u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627 \u062a\u0645\u0627\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a!", "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u062a\u062f\u0631\u06cc\u0633 \u0634\u0645\u0627 \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u062f\u0647\u06cc \u0628\u0647 \u062f\u0627\u0646\u0634\u062c\u0648\u06cc\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0646\u062e\u0648\u0627\u0647\u062f \u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0627\u0632 \u0637\u0631\u06cc\u0642 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0641\u0632\u0627\u06cc\u0634 \u0627\u0639\u062a\u0628\u0627\u0631 \u062f\u0631 \u0645\u0646\u0648\u06cc \u0627\u0635\u0644\u06cc \u0646\u0633\u0628\u062a \u0628\u0647 \u062a\u0645\u062f\u06cc\u062f \u0627\u0639\u062a\u0628\u0627\u0631 \u062e\u0648\u062f \u0627\u0642\u062f\u0627\u0645 \u06a9\u0646\u06cc\u062f.");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_get_sms);
        // Stores this activity in a static Global field, so code outside this class can reach the
        // current instance.
        Global.getSmsActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getExtras() is used without a null check, so the starting intent must carry Mode and
        // Mobile.
        mode = getIntent().getExtras().getInt("Mode");
        mobile = getIntent().getExtras().getString("Mobile");
        mobileTextView = findViewById(R.id.txtRegisterGetSmsMobile);
        timerTextView = findViewById(R.id.txtRegisterGetSmsTimer);
        codeEditText = findViewById(R.id.edtRegisterGetSmsCode);
        mobileTextView.setText("\u0645\u0648\u0628\u0627\u06cc\u0644 \u0634\u0645\u0627 : " + mobile);
        // nextInt(8889) returns 0 to 8888, so the code ranges from 1111 to 9999 and always has
        // four digits, matching the four characters that smsReceiver takes.
        verificationCode = 1111 + new SecureRandom().nextInt(8889);
        sendAgainButton = findViewById(R.id.btnRegisterGetSmsSendAgain);
        sendAgainButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        continueButton = findViewById(R.id.btnRegisterGetSmsContinue);
        continueButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Empty input is reported first, so parseInt below is never given an empty string.
                if (EditTextUtils.isEmpty(codeEditText)) {
                    UiUtils.showMessageBox(RegisterGetSmsActivity.this,getResources().getString(R.string.register_get_code_is_empty), "");
                } else if (Integer.parseInt(codeEditText.getText().toString()) != verificationCode) {
                    UiUtils.showMessageBox(RegisterGetSmsActivity.this,getResources().getString(R.string.register_get_code_is_wrong), "");
                } else {
                    // Mode 2 continues sign-up on the next screen, passing the number and the
                    // checked code. Any other mode logs in directly from here.
                    if(mode == 2) {
                        Intent intent = new Intent(getApplicationContext(), RegisterSendFieldsActivity.class);
                        intent.putExtra("Mobile", mobile);
                        intent.putExtra("Code", verificationCode);
                        startActivity(intent);
                    } else {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("Mode", "Login");
                            params.put("Token", "");
                            params.put("Mobile", mobile);
                            // The server hands out the session only for the code it texted.
                            params.put("Code", verificationCode + "");
                            // Build identifiers and device details go with the login request,
                            // alongside the mode, an empty token and the number.
                            params.put("VersionCode", 6);
                            params.put("VersionName", "1.6.5");
                            params.put("Model", Build.MODEL);
                            params.put("Sdk", Build.VERSION.SDK_INT);
                            params.put("Release", Build.VERSION.RELEASE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                        }
                        // The outcome of the login request is handled entirely by these two
                        // callback classes, which receive this activity.
                        Response.Listener successListener = new RegisterLoginSuccessHandler(RegisterGetSmsActivity.this);
                        Response.ErrorListener errorListener = new RegisterGetSmsErrorHandler(RegisterGetSmsActivity.this);
                        Request jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                "https://api.example/MobileApi/GetOnlineUserInfo", params, successListener,
                                errorListener);
                        // A 30-second timeout with one retry at the same timeout, since the
                        // multiplier is 1.0.
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                1,
                                1.0F));
                        Global.getInstance().addToRequestQueue(jsonObjReq);
                    }
                }
            }
        });
        sendVerificationCode();
    }

    /**
     * Posts the stored code and the mobile number, then shows the timer and hides the send-again
     * button while a 60-second countdown ticks every 500 ms. onCreate calls this once, and each
     * press of send-again calls it again with the same code.
     */
    public final void sendVerificationCode(){
        JSONObject params = new JSONObject();
        try {
            params.put("Code", verificationCode+"");
            params.put("Mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
        }

        // The SMS request's success and failure go to callback classes that receive this activity.
        Response.Listener successListener = new SmsSentResponseListener(this);
        Response.ErrorListener errorListener = new RegisterGetSmsErrorListener(this);

        Request jsonObjReq = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/MobileApi/SendVerificationSms",
                params,
                successListener,
                errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0F));
        Global.getInstance().addToRequestQueue(jsonObjReq);

        timerTextView.setVisibility(View.VISIBLE);
        sendAgainButton.setVisibility(View.GONE);
        new SmsCountdownTimer(this,60000L,500L).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_register_get_sms_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.btnRegisterGetSmsReturn){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only under the same permission check that onResume used to register, so the
        // two calls stay paired.
        String permissionStr = permissions[smsPermissionIndex];
        if(ContextCompat.checkSelfPermission(this, permissionStr) == PackageManager.PERMISSION_GRANTED){
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only while the screen is in the foreground. Without RECEIVE_SMS,
        // the code has to be typed in by hand.
        String permissionStr = permissions[smsPermissionIndex];
        if(ContextCompat.checkSelfPermission(this, permissionStr) == PackageManager.PERMISSION_GRANTED){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);
        }
    }
}
