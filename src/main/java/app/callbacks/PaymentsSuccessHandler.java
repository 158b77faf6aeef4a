/*
 * Fills the payments screen from a successful response. Each element of the Payments array becomes
 * a Payment that is appended to activity.payments. The adapter is then notified, and either the
 * list or the empty-state layout is shown, depending on whether the list ends up empty. Any
 * exception thrown while parsing or updating views switches to the retry controls instead.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.PaymentsActivity;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import app.models.Payment;

public class PaymentsSuccessHandler implements com.android.volley.Response.Listener
{
    public final PaymentsActivity activity;

    public PaymentsSuccessHandler(PaymentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result)
    {
        JSONObject jsonResult = (JSONObject)result;
        try
        {
            JSONArray jsonArray = jsonResult.getJSONArray("Payments");
            // Entries are added as they parse, so a bad element partway through leaves the earlier
            // ones in the list when control jumps to the catch.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                long paymentId = jsonObject.getLong("PaymentId");
                long amount = jsonObject.getLong("Amount");
                String paymentDate = jsonObject.getString("PaymentDate");
                String paymentTime = jsonObject.getString("PaymentTime");
                String description = jsonObject.getString("Description");
                boolean gift = jsonObject.getBoolean("Gift");
                String refId = jsonObject.getString("RefId");
                activity.payments.add(new Payment(paymentId, amount, paymentDate, paymentTime, description, gift, refId));
            }
            activity.adapter.notifyDataSetChanged();
            // This tests the size of the accumulated list: with an empty Payments array and no
            // earlier rows, only the no-payments layout is visible.
            if (activity.payments.size() == 0)
            {
                activity.noPaymentsLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            }
            else
            {
                activity.noPaymentsLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            activity.retryTextView.setVisibility(View.VISIBLE);
            activity.retryButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
        }
        // Runs after either path, so retryLayout is hidden whether loading succeeded or failed.
        activity.retryLayout.setVisibility(View.GONE);
    }
}
