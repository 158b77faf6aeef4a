/*
 * Builds a POST request for the splash-screen user info from the stored session token and device
 * details, and adds it to the shared queue. SplashResponseListener handles the reply and
 * SplashErrorListener handles failures. Each run queues a new request.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SplashActivity;
import ali.rezaee.teacherz.Global;

import android.os.Build;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

public class SplashUserInfoRequest implements Runnable {
	private final SplashActivity activity;

	public SplashUserInfoRequest(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		//build the request parameters
		final JSONObject params = new JSONObject();
		// If a put fails, the error is shown and the request is still sent with the keys added
		// before it.
		try {
			params.put("Mode", "Splash");
			params.put("Token", Global.sessionHolder.token);
			params.put("Mobile", "");
			params.put("VersionCode", 6);
			params.put("VersionName", "1.6.5");
			params.put("Model", Build.MODEL);
			params.put("Sdk", Build.VERSION.SDK_INT);
			params.put("Release", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
		}

		//create the request
		final Request r = new JsonObjectRequest(Request.Method.POST, "https://tutoring.example/MobileApi/GetOnlineUserInfo", params, new SplashResponseListener(activity), new SplashErrorListener(activity));
		// Volley waits 30 seconds and retries once. The backoff multiplier of 1 keeps the same
		// timeout on the retry.
		r.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));

		//add request to requestQueue
		Global.getInstance().addToRequestQueue(r);
	}
}
