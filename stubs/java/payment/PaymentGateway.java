package payment;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the payment gateway's SDK (a billing service that can't be had here). It keeps the
 * request being paid and answers every verification unpaid, unless a test's own call to markPaid
 * has paid that authority; nothing else in the app or the stand-ins calls markPaid.
 */
public class PaymentGateway {
    public static PaymentGateway instance;

    static final Set<String> paidAuthorities = new HashSet<>();

    public final Context context;
    public PaymentRequest pendingRequest;

    public PaymentGateway(Context context) {
        this.context = context;
    }

    /**
     * For tests only: the user has paid at the gateway for this authority.
     */
    public static void markPaid(String authority) {
        paidAuthorities.add(authority);
    }
}
