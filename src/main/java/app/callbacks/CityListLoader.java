/*
 * Volley success callback for SelectCityActivity. Each object in the JSON array becomes a City
 * built from its city id, province id, city name and province name, and is appended to the
 * activity's cities list. The adapter is then refreshed and the list copied into allCities. The
 * retry layout is hidden whether or not parsing failed.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SelectCityActivity;

import android.view.View;
import android.widget.Toast;

import app.models.City;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListLoader implements com.android.volley.Response.Listener {
    public final SelectCityActivity activity;

    public CityListLoader(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONArray citiesArray = (JSONArray) response;
        try {
            // requestCode 100 puts an all-cities entry first, with city and province id 0 and an
            // empty province name.
            if (activity.requestCode == 100)
                activity.cities.add(new City(0, 0, "همه شهرها", ""));
            for (int i = 0; i < citiesArray.length(); ++i) {
                JSONObject cityObject = citiesArray.getJSONObject(i);
                int cityId = cityObject.getInt("CityId");
                int provinceId = cityObject.getInt("ProvinceId");
                String cityName = cityObject.getString("CityName");
                String provinceName = cityObject.getString("ProvinceName");
                activity.cities.add(new City(cityId, provinceId, cityName, provinceName));
            }
            activity.adapter.notifyDataSetChanged();
            activity.allCities.addAll(activity.cities);
        } catch (Exception e) {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        activity.retryLayout.setVisibility(View.GONE);
    }
}
