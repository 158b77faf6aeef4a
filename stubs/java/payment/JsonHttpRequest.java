package payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Stand-in for the SDK's call to the gateway's web service. Nothing leaves the device: the answer
 * is made here and handed to the listener on the main thread, as a network reply would be. A
 * payment request gets a new authority (status 100); a verification is unpaid (status -21) unless
 * PaymentGateway.markPaid was called for its authority, then it gets status 100 and a reference id.
 */
public class JsonHttpRequest {
    public interface Listener {
        void onResponse(JSONObject response) throws JSONException;
    }

    /**
     * Authorities come from this counter, which lasts for the whole process and is never reset,
     * not from the gateway's server. The first is A, then 34 zeros and 1; the next ends in 2.
     */
    private static int authorities = 0;

    public final Context context;
    public final String url;
    public int bodyType;
    public int method;
    public JSONObject body;

    public JsonHttpRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void send(final Listener listener) throws JSONException {
        final JSONObject response = new JSONObject();
        if (url.endsWith("PaymentRequest.json")) {
            response.put("Status", 100);
            response.put("Authority", String.format(Locale.US, "A%035d", ++authorities));
        } else {
            String authority = body.getString("Authority");
            boolean paid = PaymentGateway.paidAuthorities.contains(authority);
            response.put("Status", paid ? 100 : -21);
            if (paid) response.put("RefID", Math.abs((long) authority.hashCode()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
