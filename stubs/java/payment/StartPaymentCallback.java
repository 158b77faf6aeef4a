package payment;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Reads the gateway's answer to a payment request and hands the browser intent to the listener.
 */
public class StartPaymentCallback implements JsonHttpRequest.Listener {
    private final PaymentGateway gateway;
    private final PaymentRequest request;
    private final PaymentRequestListener listener;

    public StartPaymentCallback(PaymentGateway gateway, PaymentRequest request, PaymentRequestListener listener) {
        this.gateway = gateway;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        int status = response.optInt("Status");
        if (status != 100) {
            listener.onPaymentRequest(status, null, null, null);
            return;
        }
        request.authority = response.optString("Authority");
        gateway.pendingRequest = request;
        Uri uri = Uri.parse("https://www.zarinpal.com/pg/StartPay/" + request.authority);
        listener.onPaymentRequest(100, request.authority, uri, new Intent(Intent.ACTION_VIEW, uri));
    }
}
