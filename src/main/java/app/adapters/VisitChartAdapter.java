/*
 * Draws each VisitCityItem as a row with its city, its count and a two-part bar inside a
 * LinearLayout. onBindViewHolder clamps the count to the range 0 to yMax and gives the bar and the
 * empty rest weights that add up to yMax, so every row uses the same scale. yMax has to be set
 * before rows are bound, and changing it needs all rows to be bound again.
 */
package app.adapters;

import ali.rezaee.teacherz.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.VisitCityItem;

import java.util.List;

/**
 * Horizontal bar chart of visits per city: one row per city, with a bar whose length is
 * count / yMax of the row width. VisitStatisticSuccessHandler sets yMax.
 */
public class VisitChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list object the activity passed in, shared rather than copied.
     */
    public List<VisitCityItem> visits;
    /**
     * Top of the scale; a bar of this count fills the row.
     */
    public int yMax = 0;

    public class BarHolder extends RecyclerView.ViewHolder {
        public TextView cityName, count;
        public View bar, rest;

        public BarHolder(View view) {
            super(view);
            cityName = view.findViewById(R.id.txtVisitCityName);
            count = view.findViewById(R.id.txtVisitCount);
            bar = view.findViewById(R.id.viewVisitBar);
            rest = view.findViewById(R.id.viewVisitBarRest);
        }
    }

    public VisitChartAdapter(List<VisitCityItem> visits) {
        this.visits = visits;
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_statistic_list_row, parent, false);
        return new BarHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BarHolder barHolder = (BarHolder) holder;
        VisitCityItem item = visits.get(position);

        barHolder.cityName.setText(item.cityName);
        // The label shows the raw count even when the bar is clamped.
        barHolder.count.setText(String.valueOf(item.count));

        // The bar and the empty rest share the row by weight: count against yMax - count.
        int count = Math.max(0, Math.min(item.count, yMax));
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) barHolder.bar.getLayoutParams();
        barParams.weight = count;
        // The params are set back so the changed weight triggers a new layout pass.
        barHolder.bar.setLayoutParams(barParams);
        LinearLayout.LayoutParams restParams = (LinearLayout.LayoutParams) barHolder.rest.getLayoutParams();
        restParams.weight = yMax - count;
        barHolder.rest.setLayoutParams(restParams);
    }
}
