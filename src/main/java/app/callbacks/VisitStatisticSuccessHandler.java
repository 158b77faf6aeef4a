/*
 * Loads per-city visit counts into the visit statistics screen. Only when UserValid is true is the
 * Visits array turned into VisitCityItem entries appended to activity.visits. The chart's y-axis
 * maximum is then recomputed from the counts, and the chart is told to redraw. The loading layout
 * is hidden after both success and a caught failure.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.VisitStatisticActivity;

import android.view.View;
import android.widget.Toast;

import app.models.VisitCityItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitStatisticSuccessHandler implements com.android.volley.Response.Listener
{
    public final VisitStatisticActivity activity;

    public VisitStatisticSuccessHandler(VisitStatisticActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result)
    {
        JSONObject jsonResult = (JSONObject)result;
        try
        {
            boolean userValid = jsonResult.getBoolean("UserValid");
            if (userValid)
            {
                JSONArray jsonArray = jsonResult.getJSONArray("Visits");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int cityId = jsonObject.getInt("CityId");
                    String cityName = jsonObject.getString("CityName");
                    int countVisit = jsonObject.getInt("CountVisit");
                    activity.visits.add(new VisitCityItem(cityId, cityName, countVisit));
                }
                // Reset to 0 before the scan, so the result is the largest count in the list. For
                // counts 3, 8 and 20 it becomes 20, then headroom raises it to 24. A largest count
                // of 3 gives 4, and an empty list gives 1.
                activity.chartData.yMax = 0;
                for (VisitCityItem visitCityItem : activity.visits)
                {
                    if (visitCityItem.count > activity.chartData.yMax)
                        activity.chartData.yMax = visitCityItem.count;
                }
                // leave headroom above the largest bar
                activity.chartData.yMax += (activity.chartData.yMax < 5) ? 1 : activity.chartData.yMax / 5;
                activity.chartData.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
