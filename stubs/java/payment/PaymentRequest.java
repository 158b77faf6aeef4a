package payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment as the gateway is asked for it; authority is what the gateway answered.
 */
public class PaymentRequest {
    public String merchantId;
    public long amount;
    public String description;
    public String callbackUrl;
    public String authority;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("MerchantID", merchantId);
        json.put("Amount", amount);
        json.put("Description", description);
        json.put("CallbackURL", callbackUrl);
        return json;
    }
}
