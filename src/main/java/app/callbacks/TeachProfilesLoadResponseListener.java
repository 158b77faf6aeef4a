/*
 * Fills the teach profiles screen from a reply whose TeachProfiles array holds one object per
 * profile. Each object becomes a TeachProfileItem appended to the activity's profiles list. After
 * the loop the adapter is refreshed, the empty state updated and the retry layout hidden. On any
 * exception the error is passed to ExceptionToaster, the retry text and button are shown and the
 * progress bar is hidden.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import app.models.TeachProfileItem;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachProfilesLoadResponseListener implements com.android.volley.Response.Listener {
    public final TeachProfilesActivity teachProfilesActivity;

    public TeachProfilesLoadResponseListener(TeachProfilesActivity teachProfilesActivity) {
        this.teachProfilesActivity = teachProfilesActivity;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;

        try {
            JSONArray list = response.getJSONArray("TeachProfiles");
            // Items are appended rather than replacing what profiles already holds. An empty array
            // adds nothing and still reaches the refresh.
            for (int j = 0; j < list.length(); j++) {
                JSONObject item = list.getJSONObject(j);
                final long profileId = item.getLong("ProfileId");
                final String teachTitle = item.getString("TeachTitle");
                final int categoryId = item.getInt("CategoryId");
                final String categoryName = item.getString("CategoryName");
                final int statusId = item.getInt("StatusId");
                final String statusName = item.getString("StatusName");

                teachProfilesActivity.profiles.add(new TeachProfileItem(profileId, teachTitle, categoryId, categoryName, statusId, statusName));
            }
            teachProfilesActivity.adapter.notifyDataSetChanged();
            teachProfilesActivity.updateEmptyState();
        } catch (Exception e) {
            // Items parsed before a failing one stay in profiles, but the adapter is not notified
            // of them here.
            ExceptionToaster.showError(e, teachProfilesActivity.getApplicationContext(), Toast.LENGTH_LONG);

            teachProfilesActivity.retryText.setVisibility(View.VISIBLE);
            teachProfilesActivity.retryButton.setVisibility(View.VISIBLE);
            teachProfilesActivity.progressBar.setVisibility(View.GONE);
            return;
        }
        // Runs on success; a failure keeps the retry controls in view.
        teachProfilesActivity.retryLayout.setVisibility(View.GONE);
    }
}
