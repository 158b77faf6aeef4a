/*
 * On any splash network failure, sets the retry message text and reveals the splash retry layout;
 * the same two steps run when the splash response fails to parse.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SplashActivity;
import ali.rezaee.teacherz.R;

public class SplashErrorListener implements com.android.volley.Response.ErrorListener {
    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.retryMessage.setText(activity.getResources().getString(R.string.txt_retry_loading_text));
        SplashActivity.showRetryLayout(activity);
    }
}
