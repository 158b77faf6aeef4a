/*
 * Volley success callback for a credit increase on MainActivity. It reads Saved and
 * RemainCreditDays from the JSON reply. When Saved is true, it stores the new day count in the
 * shared session and redraws the nav header. It then shows the reference number in a message box,
 * and a JSON error is printed and toasted instead.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.widget.Toast;

import app.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditIncreaseHandler implements com.android.volley.Response.Listener {
    public final MainActivity activity;
    public final String referenceText;

    public CreditIncreaseHandler(MainActivity activity, String referenceText) {
        this.activity = activity;
        this.referenceText = referenceText;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            boolean increaseCreditResult = json.getBoolean("Saved");
            // read but not used; throws if the field is missing
            json.getString("CreditDate");
            int remainCreditDays = json.getInt("RemainCreditDays");
            if (increaseCreditResult) {
                Global.sessionHolder.remainCreditDays = remainCreditDays;
                activity.updateNavHeader();
            }
            // This box appears whether Saved was true or false, as long as every field parsed.
            UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.increase_credit_commit_title), "شماره پیگیری : " + referenceText);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
    }
}
