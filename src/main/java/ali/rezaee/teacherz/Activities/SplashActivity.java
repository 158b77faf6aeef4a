/*
 * Starts a fresh session from the saved token, then makes everything wait on both storage
 * permissions. When they are granted, start checks the network and runs SplashUserInfoRequest
 * about one second later. Otherwise it asks for them under code 204 and shows the permission
 * layout if they are refused. The static helpers showRetryLayout and showUpdateDialog take the
 * activity as a parameter and switch its layouts. Closing the box started under code 162 finishes
 * the splash.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.DialogConfirmClickListener;
import app.callbacks.SplashPermissionClickListener;
import app.callbacks.SplashUserInfoRequest;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.models.UserInfo;
import app.ui.DownloadTask;

/**
 * Launcher screen: loads the saved token, asks for the storage permission (needed to download
 * updates), then sends the splash user-info request, whose listeners open the next screen, the
 * update dialog, the blocked-user box or the retry layout.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Both must be granted before start runs; permissionsGranted checks each.
     */
    public String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    public ProgressBar progressBar;
    public LinearLayout retryLayout, permissionLayout;
    public TextView retryMessage, retryButton, permissionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        // Each start begins a new session (a guest's, after a logout); the saved token is sent
        // with the splash request.
        Global.sessionHolder = new UserInfo();
        // An empty string when no token was saved.
        Global.sessionHolder.token = Global.preferences.getString("Token", "");

        progressBar = findViewById(R.id.progressSplash);
        retryLayout = findViewById(R.id.layoutSplashRetry);
        retryMessage = findViewById(R.id.txtSplashRetryMessage);
        retryButton = findViewById(R.id.btnSplashRetry);
        permissionLayout = findViewById(R.id.layoutSplashPermission);
        permissionButton = findViewById(R.id.btnSplashPermission);

        // SplashPermissionClickListener handles the button on the refused-permission layout.
        permissionButton.setOnClickListener(new SplashPermissionClickListener(this));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the retry layout back for the spinner and runs start again,
                // including its network check.
                retryLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                start();
            }
        });

        // If the permissions are already granted, the request is skipped; otherwise start waits
        // for onRequestPermissionsResult under code 204.
        if (permissionsGranted())
            start();
        else
            ActivityCompat.requestPermissions(this, permissions, 204);
    }

    public final boolean permissionsGranted() {
        // Returns false at the first permission not granted, so true means all of them are
        // granted.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Sends the splash request about a second later, or shows the retry layout when offline.
     */
    public final void start() {
        // Checked again on each retry, so coming back online lets the next retry proceed.
        if (Global.getInstance().isNetworkAvailable()) {
            // new Handler() uses the calling thread's looper; the request runnable runs about 1000
            // ms later.
            new Handler().postDelayed(new SplashUserInfoRequest(this), 1000);
        } else {
            retryMessage.setText(getResources().getString(R.string.txt_retry_connecting_text));
            showRetryLayout(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 204)
            return;

        // An empty result array means the request was interrupted, so it counts as refused; a
        // single denial also refuses. For example, [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED)
                granted = false;

        if (granted) {
            permissionLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            start();
        } else {
            // Shows the permission layout in place of the spinner.
            progressBar.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the blocked-user message box was closed
        if (requestCode == 162)
            finish();
    }

    /**
     * Hides the spinner and shows the retry layout with its message and button; the caller sets
     * the message text first, as start does.
     */
    public static void showRetryLayout(SplashActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.retryLayout.setVisibility(View.VISIBLE);
        activity.retryMessage.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Offers the new version: update downloads and opens the package; the other button exits
     * when the update is required, or else goes on to the intro.
     */
    public static void showUpdateDialog(final SplashActivity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_yes_no, null);
        TextView messageTextView = dialogView.findViewById(R.id.txtDialogYesNoMessage);
        TextView positiveButton = dialogView.findViewById(R.id.btnDialogYesNoPositive);
        TextView negativeButton = dialogView.findViewById(R.id.btnDialogYesNoNegative);

        // This one flag picks the message text and the second button's label, and goes to
        // DialogConfirmClickListener.
        boolean required = Global.versionHolder.versionRequired;
        // The version name fills the format argument of either message string.
        messageTextView.setText(activity.getResources().getString(required ? R.string.splash_update_required_message : R.string.splash_update_message, Global.versionHolder.versionName));
        positiveButton.setText(activity.getResources().getString(R.string.splash_update_button));
        negativeButton.setText(activity.getResources().getString(required ? R.string.splash_update_exit : R.string.splash_update_later));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        // Not cancelable, so the user must pick a button and a required update can't be passed by
        // with the back key.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the download starts; DownloadTask gets the URL and file
                // name from Global.versionHolder.
                dialog.dismiss();
                new DownloadTask(activity, Global.versionHolder.apkUrl, Global.versionHolder.apkName).execute();
            }
        });
        negativeButton.setOnClickListener(new DialogConfirmClickListener(activity, dialog, Global.versionHolder.versionRequired));

        // Hides the spinner so only the dialog shows.
        activity.progressBar.setVisibility(View.GONE);
        dialog.show();
    }
}
