package payment;

import android.content.Intent;
import android.net.Uri;

/**
 * Told the outcome of a payment request: status 100 with the authority, the gateway's page and the
 * intent that opens it in the browser; any other status with nulls.
 */
public interface PaymentRequestListener {
    void onPaymentRequest(int status, String authority, Uri paymentUri, Intent browserIntent);
}
