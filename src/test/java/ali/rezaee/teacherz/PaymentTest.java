/*
 * Covers buying credit, coming back from the payment gateway, listing payments and the credit
 * warnings shown at launch. payForThreeMonths checks the plan prices, picks three months and
 * returns the browser intent's data. returnFromGateway then feeds a return link into the app with
 * an authority and a status. PaymentGateway.markPaid decides whether that authority counts as
 * paid, and StubServer's payments table shows which returns were recorded.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import ali.rezaee.teacherz.Activities.IncreaseCreditActivity;
import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Activities.PaymentsActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import payment.PaymentGateway;
import stub.StubServer;

public class PaymentTest extends AppTest {

    /** Chooses the three-month plan and pays; returns the gateway page the browser is sent to. */
    private Uri payForThreeMonths() {
        IncreaseCreditActivity credit = (IncreaseCreditActivity) host.click(R.id.navItemIncreaseCredit);
        // String.format with %,d groups the digits under the default locale, so 142500 must show
        // grouped and followed by the currency word.
        assertEquals(String.format("%,d", 142500) + " تومان",
                ((TextView) credit.findViewById(R.id.txtIncreaseThreeMonthAmount)).getText().toString());
        assertEquals(String.format("%,d", 480000) + " تومان",
                ((TextView) credit.findViewById(R.id.txtIncreaseTwelveMonthAmount)).getText().toString());
        host.click(R.id.radioIncreaseThreeMonth);
        host.click(R.id.btnIncreasePayment);
        // The last intent host collected for outside the app is the browser sent to the gateway.
        // Its data Uri ends in the authority that the tests reuse.
        Intent browser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getData();
    }

    /** The gateway's page sends the browser back to the app's link. */
    private Activity returnFromGateway(String authority, String status) {
        // Builds the app's return link with Authority and Status query parameters and starts it
        // through host.
        return host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://app?Authority=" + authority + "&Status=" + status)));
    }

    @Test
    public void unpaidPaymentIsReportedUnsuccessful() throws Exception {
        MainActivity main = openMain("token-teacher-2");
        Uri page = payForThreeMonths();
        // The authority was never marked paid, so even with Status OK the result is unsuccessful.
        returnFromGateway(page.getLastPathSegment(), "OK");
        assertEquals(main.getString(R.string.payment_unsuccessful_title), boxTitle());
        // The count stays at 1: an unsuccessful return adds no row, while the paid case below
        // reads its new row at index 1.
        assertEquals(1, StubServer.data.list("payments").length());
    }

    @Test
    public void paidPaymentExtendsTheCreditAndShowsTheReference() throws Exception {
        MainActivity main = openMain("token-teacher-2");
        // The remaining days are read before paying so the extension can be measured.
        int daysBefore = Global.sessionHolder.remainCreditDays;
        String authority = payForThreeMonths().getLastPathSegment();
        PaymentGateway.markPaid(authority);
        returnFromGateway(authority, "OK");
        assertEquals(main.getString(R.string.increase_credit_commit_title), boxTitle());
        JSONObject payment = StubServer.data.list("payments").getJSONObject(1);
        // The new payment row follows the one already there and stores the three-month price of
        // 142500.
        assertEquals(142500, payment.getLong("Amount"));
        assertTrue(host.texts().contains("شماره پیگیری : " + payment.getString("RefId")));
        MainActivity back = (MainActivity) host.click(R.id.btnMessageReturn);
        // The check is a lower bound of 89 added days, not an exact day count.
        assertTrue(Global.sessionHolder.remainCreditDays >= daysBefore + 89);
        assertEquals("( " + Global.sessionHolder.remainCreditDays + " روز مانده )",
                ((TextView) back.findViewById(R.id.txtNavigationRemainCreditDays)).getText().toString());
    }

    @Test
    public void cancelledOrForeignReturnsAreUnsuccessful() throws Exception {
        MainActivity main = openMain("token-teacher-2");
        String authority = payForThreeMonths().getLastPathSegment();
        PaymentGateway.markPaid(authority);
        // Status NOK fails even though the authority has been marked paid.
        returnFromGateway(authority, "NOK");
        assertEquals(main.getString(R.string.payment_unsuccessful_title), boxTitle());
        host.click(R.id.btnMessageReturn);
        // An authority the app never issued also fails. Neither return adds a payment row, so the
        // table still holds 1.
        returnFromGateway("A000000000000000000000000000000000999", "OK");
        assertEquals(main.getString(R.string.payment_unsuccessful_title), boxTitle());
        assertEquals(1, StubServer.data.list("payments").length());
    }

    @Test
    public void paymentsListSavesAReceiptOrShowsNone() throws Exception {
        openMain("token-teacher-2");
        PaymentsActivity payments = (PaymentsActivity) host.click(R.id.navItemPayments);
        assertTrue(host.texts().contains("100200300"));
        clickRow(R.id.payments_recycler_view, 0, R.id.btnGetReceipt);
        Intent create = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The suggested file name carries the reference number that the list shows.
        assertEquals("Receipt_100200300_14050701.jpg", create.getStringExtra(Intent.EXTRA_TITLE));
        File saved = File.createTempFile("receipt", ".png");
        // Answers the create-document request with a temp file's Uri. The receipt is written
        // there, so the file must no longer be empty.
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        assertEquals("رسید پرداخت شما صادر شد.", boxTitle());
        assertTrue(Files.size(saved.toPath()) > 0);
        host.click(R.id.btnMessageReturn);
        payments.finish();
        host.settle();
        host.top().finish();
        host.settle();

        // A teacher with no payments sees the empty layout.
        openMain("token-teacher-4");
        payments = (PaymentsActivity) host.click(R.id.navItemPayments);
        assertEquals(View.VISIBLE, payments.findViewById(R.id.linearNoPayments).getVisibility());
    }

    @Test
    public void creditWarningsAreGivenOnce() throws Exception {
        // Clears the first-run flag and stores the token before launch, so the app starts as this
        // teacher.
        Global.preferences.edit().putBoolean("IsFirstRun", false).putString("Token", "token-teacher-3").apply();
        host.launch();
        assertEquals("اعتبار شما رو به اتمام است!", boxTitle());
        host.click(R.id.btnMessageReturn);
        host.top().finish();
        host.settle();
        // Relaunching the same user brings main straight to the top with no box, so the warning is
        // given only once.
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
        host.top().finish();
        host.settle();

        // CreditUntil holds an epoch day. Setting it three days in the past gives this teacher the
        // expired warning rather than the running-out one.
        StubServer.data.find("users", "UserId", 4).put("CreditUntil", java.time.LocalDate.now().toEpochDay() - 3);
        Global.preferences.edit().putString("Token", "token-teacher-4").apply();
        host.launch();
        assertEquals("اعتبار شما تمام شده است!", boxTitle());
    }
}
