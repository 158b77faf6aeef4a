package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's payments: each paid plan adds its months to the teacher's credit.
 */
public class Payments {

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("AddPayment", Payments::addPayment);
        endpoints.put("GetPayments", Payments::getPayments);
    }

    /**
     * Records a payment verified at the gateway and extends the credit by its months; the same
     * RefId again (a retried request) changes nothing.
     */
    static Object addPayment(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        if (user == null) return new JSONObject().put("Saved", false).put("CreditDate", "").put("RemainCreditDays", 0);
        if (data.find("payments", "RefId", request.getString("RefId")) == null) {
            long from = Math.max(user.optLong("CreditUntil"), LocalDate.now().toEpochDay());
            user.put("CreditUntil", LocalDate.ofEpochDay(from).plusMonths(request.getLong("MonthCount")).toEpochDay());
            record(data, user.getLong("UserId"), request.getLong("Amount"), request.getString("Description"), false,
                    request.getString("RefId"));
        }
        JSONObject credit = Accounts.credit(user);
        return new JSONObject().put("Saved", true).put("CreditDate", credit.getString("CreditDate"))
                .put("RemainCreditDays", credit.getInt("RemainCreditDays"));
    }

    static Object getPayments(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        JSONArray mine = new JSONArray();
        JSONArray payments = data.list("payments");
        for (int i = 0; user != null && i < payments.length(); i++) {
            if (payments.getJSONObject(i).getLong("UserId") == user.getLong("UserId")) mine.put(payments.getJSONObject(i));
        }
        return new JSONObject().put("Payments", mine);
    }

    /** Adds a payment, or a gift of credit (amount 0, no RefId), to the user's list. */
    static void record(StubData data, long userId, long amount, String description, boolean gift, String refId) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        data.list("payments").put(new JSONObject().put("PaymentId", data.nextId("payments", "PaymentId"))
                .put("UserId", userId).put("Amount", amount).put("PaymentDate", PersianDate.shortForm(now.toLocalDate()))
                .put("PaymentTime", String.format(Locale.US, "%02d:%02d", now.getHour(), now.getMinute()))
                .put("Description", description).put("Gift", gift).put("RefId", refId));
    }
}
