/*
 * Volley success callback for ReportActivity. Every object in the JSON array becomes a ReportKind
 * from its ReportKindId and ReportKindTitle and is appended to the activity's reportKinds list.
 * The static ReportActivity.showReportKinds then displays them.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.ReportActivity;

import android.view.View;
import android.widget.Toast;

import app.models.ReportKind;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportKindLoader implements com.android.volley.Response.Listener {
    public final ReportActivity activity;

    public ReportKindLoader(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONArray reportKindArray = (JSONArray) response;
        try {
            for (int i = 0; i < reportKindArray.length(); ++i) {
                JSONObject reportKindObject = reportKindArray.getJSONObject(i);
                int reportKindId = reportKindObject.getInt("ReportKindId");
                String kindTitle = reportKindObject.getString("ReportKindTitle");
                activity.reportKinds.add(new ReportKind(reportKindId, kindTitle));
            }
            // Reached only if every entry parsed; a failure part-way leaves the earlier kinds in
            // the list without this call. The retry layout below is hidden in both cases.
            ReportActivity.showReportKinds(activity);
        } catch (Exception e) {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        activity.retryLayout.setVisibility(View.GONE);
    }
}
