package payment;

import org.json.JSONObject;

/**
 * Reads the gateway's answer to a verification: status 100 is a payment made, with its RefID.
 */
public class VerifyPaymentCallback implements JsonHttpRequest.Listener {
    private final PaymentGateway gateway;
    private final PaymentResultListener listener;

    public VerifyPaymentCallback(PaymentGateway gateway, PaymentResultListener listener) {
        this.gateway = gateway;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        boolean paid = response.optInt("Status") == 100;
        listener.onResult(paid, paid ? response.optString("RefID") : null, gateway.pendingRequest);
    }
}
