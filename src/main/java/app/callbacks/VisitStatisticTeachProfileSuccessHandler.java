/*
 * Fills the visit statistics profile list from a successful response. Each TeachProfiles element
 * becomes a TeachProfileItem appended to activity.profiles, and the adapter is notified. Then
 * either the empty-state layout or the list is shown, depending on the list size. An exception
 * shows the retry controls instead, and the loading layout is hidden after both outcomes.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.VisitStatisticTeachProfileActivity;

import android.view.View;
import android.widget.Toast;

import app.models.TeachProfileItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitStatisticTeachProfileSuccessHandler implements com.android.volley.Response.Listener
{
    public final VisitStatisticTeachProfileActivity activity;

    public VisitStatisticTeachProfileSuccessHandler(VisitStatisticTeachProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result)
    {
        JSONObject jsonResult = (JSONObject)result;
        try
        {
            JSONArray jsonArray = jsonResult.getJSONArray("TeachProfiles");
            // Items are appended as they parse, so a failure on a later element leaves the earlier
            // items in the list.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                long profileId = jsonObject.getLong("ProfileId");
                String teachTitle = jsonObject.getString("TeachTitle");
                int categoryId = jsonObject.getInt("CategoryId");
                String categoryName = jsonObject.getString("CategoryName");
                int statusId = jsonObject.getInt("StatusId");
                String statusName = jsonObject.getString("StatusName");
                activity.profiles.add(new TeachProfileItem(profileId, teachTitle, categoryId, categoryName, statusId, statusName));
            }
            activity.adapter.notifyDataSetChanged();
            // An empty TeachProfiles array with no earlier items leaves the list hidden and the
            // empty layout visible.
            if (activity.profiles.size() == 0)
            {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            } else
            {
                activity.emptyLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)
        {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            activity.retryText.setVisibility(View.VISIBLE);
            activity.retryButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
        }
        // Outside the try/catch, so it runs after both success and failure.
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
