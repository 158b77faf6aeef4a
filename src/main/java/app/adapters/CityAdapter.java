/*
 * Lists cities, each with a province line, and returns the tapped city to the hosting Activity by
 * setting its result and finishing it. The constructor's mode picks the channel. Mode 100 writes
 * the choice into Global.sessionHolder, while modes 107, 108, 109 and 121 put it in the result
 * Intent. The context must be an Activity, because the click handler casts it.
 */
package app.adapters;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.City;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<City> cities;
    public Context context;
    public int mode;

    public class CityHolder extends RecyclerView.ViewHolder {
        public LinearLayout row;
        public TextView name, province;

        public CityHolder(View view) {
            super(view);
            row = (LinearLayout) view.findViewById(R.id.linearCityRow);
            name = (TextView) view.findViewById(R.id.txtCityName);
            province = (TextView) view.findViewById(R.id.txtProvinceName);
        }
    }

    public CityAdapter(List<City> cities, final Context context, final int mode) {
        this.cities = cities;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.city_list_row, parent, false);
        return new CityHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityHolder cityHolder = (CityHolder) holder;

        final City city = cities.get(position);

        cityHolder.name.setText(city.name);
        // A city with id 0 gets an empty province line, and any other id shows a fixed prefix
        // followed by provinceName. Setting the text in both cases clears any text left by the row
        // a recycled holder showed before.
        cityHolder.province.setText(city.id == 0 ? "" : "استان " + city.provinceName);

        // Re-set on every bind so a recycled row reports the city it now shows. Modes not listed
        // in the switch make the tap do nothing.
        cityHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    // The choice goes into the shared session state, so RESULT_OK is sent with no
                    // data.
                    case 100: {
                        Global.sessionHolder.activeCityId = city.id;
                        Global.sessionHolder.activeCityName = city.name;

                        ((Activity) context).setResult(Activity.RESULT_OK);

                        ((Activity) context).finish();
                        break;
                    }

                    // These four modes share one path: the id and name go back as the CityId and
                    // CityName extras of the result Intent.
                    case 107:
                    case 108:
                    case 109:
                    case 121: {
                        Intent intent = new Intent();

                        intent.putExtra("CityId", city.id);
                        intent.putExtra("CityName", city.name);

                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                        break;
                    }
                }
            }
        });
    }
}
