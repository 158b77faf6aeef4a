/*
 * Shows one row per TeachProfileItem with its title, its prefixed category and its status name,
 * and on tap starts VisitStatisticActivity for that profile. The profiles list is shared with
 * VisitStatisticTeachProfileActivity, which clears it on retry; the adapter only reads it. The
 * context starts the next screen, and the activity passes itself.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.VisitStatisticActivity;
import ali.rezaee.teacherz.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.TeachProfileItem;

import java.util.List;

/**
 * Teaching profiles on the visit statistics screen. A tap opens the visits of that profile.
 */
public class VisitStatisticTeachProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TeachProfileItem> profiles;
    /**
     * Used only to start VisitStatisticActivity; without FLAG_ACTIVITY_NEW_TASK it has to be an
     * Activity context.
     */
    public Context context;

    public class ProfileHolder extends RecyclerView.ViewHolder {
        public LinearLayout row;
        public TextView title, category, status;

        public ProfileHolder(View view) {
            super(view);
            row = view.findViewById(R.id.linearVisitStatisticTeachProfileRow);
            title = view.findViewById(R.id.txtVisitStatisticTeachProfileTitle);
            category = view.findViewById(R.id.txtVisitStatisticTeachProfileCategory);
            status = view.findViewById(R.id.txtVisitStatisticTeachProfileStatus);
        }
    }

    public VisitStatisticTeachProfileAdapter(List<TeachProfileItem> profiles, Context context) {
        this.profiles = profiles;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_statistic_teach_profile_list_row, parent, false);
        return new ProfileHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileHolder profileHolder = (ProfileHolder) holder;
        final TeachProfileItem item = profiles.get(position);

        profileHolder.title.setText(item.title);
        // A fixed label is placed before the category name.
        profileHolder.category.setText("گروه " + item.category);
        profileHolder.status.setText(item.statusName);

        // item is final, so each listener keeps the profile bound to that row, and a rebind
        // replaces the listener.
        profileHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VisitStatisticActivity.class);
                // The keys match what VisitStatisticActivity reads. ProfileTitle becomes its
                // header text. ProfileId is read with getLong, which gives 0 unless the value was
                // stored as a long.
                intent.putExtra("ProfileId", item.profileId);
                intent.putExtra("ProfileTitle", item.title);
                context.startActivity(intent);
            }
        });
    }
}
