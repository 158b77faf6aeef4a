package payment;

/**
 * Told whether the gateway verified the payment, with its reference number when it did.
 */
public interface PaymentResultListener {
    void onResult(boolean success, String refNumber, PaymentRequest request);
}
