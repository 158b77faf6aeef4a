/*
 * Handles a payment request result for MainActivity: code 100 opens the supplied browser intent,
 * and any other code shows a resend message box. refId and paymentUri are not used here.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.net.Uri;

import app.ui.UiUtils;

public class PaymentResultHandler implements payment.PaymentRequestListener {
    public final MainActivity activity;

    public PaymentResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaymentRequest(int paymentResultCode, String refId, Uri paymentUri, Intent browserIntent) {
        if (paymentResultCode == 100) {
            activity.startActivity(browserIntent);
        } else {
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.payment_resend_title), activity.getResources().getString(R.string.payment_resend_text));
        }
    }
}
