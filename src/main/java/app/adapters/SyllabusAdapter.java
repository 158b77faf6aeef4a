/*
 * Shows syllabus entries as a two-level list: entries with a positive parentId are indented detail
 * lines, and the rest are headings. Each bind sets the spacer above and below the row so that only
 * the first and last rows get extra padding. It then applies the heading or detail icon, color and
 * text size.
 */
package app.adapters;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.Syllabus;
import app.ui.UiUtils;

import java.util.List;

public class SyllabusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed in. Binding reads entries by position and never modifies the list.
     */
    public List<Syllabus> syllabi;

    public Context context;

    public class SyllabusHolder extends RecyclerView.ViewHolder {
        public Space top, bottom, space;
        public ImageView icon;
        public TextView text;

        public SyllabusHolder(View view) {
            super(view);

            top = (Space) view.findViewById(R.id.spaceTop);
            bottom = (Space) view.findViewById(R.id.spaceBottom);
            space = (Space) view.findViewById(R.id.spaceSyllabus);
            icon = (ImageView) view.findViewById(R.id.iconSyllabus);
            text = (TextView) view.findViewById(R.id.txtSyllabus);
        }
    }

    public SyllabusAdapter(List<Syllabus> syllabi, Context context) {
        this.context = context;
        this.syllabi = syllabi;
    }

    @Override
    public int getItemCount() {
        return syllabi.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.syllabus_list_row, parent, false);
        return new SyllabusHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SyllabusHolder syllabusHolder = (SyllabusHolder) holder;

        Syllabus syllabus = syllabi.get(position);

        // For example, with four rows the top spacer is 20dp only at position 0 and 3dp elsewhere,
        // and the bottom spacer is 20dp only at position 3 and 0 elsewhere. A one-row list gets
        // 20dp on both sides. The heights are reset on each bind so recycled holders don't keep
        // first-row or last-row padding.
        syllabusHolder.top.getLayoutParams().height = UiUtils.dpToPx(position == 0 ? 20 : 3, context);
        syllabusHolder.bottom.getLayoutParams().height = UiUtils.dpToPx(position != getItemCount() - 1 ? 0 : 20, context);

        // A parentId of 0 or less makes a heading. Both branches set visibility, icon, color and
        // size, because the holder may have shown the other kind of entry before.
        if (syllabus.parentId > 0) {
            syllabusHolder.space.setVisibility(View.VISIBLE);
            syllabusHolder.icon.setImageResource(R.drawable.icon_gray_list_detail);
            syllabusHolder.text.setTextColor(context.getResources().getColor(R.color.colorGrayDarkMedium));
            // The sp text size is taken from Global.smallTextSize for details and
            // Global.largeTextSize for headings.
            syllabusHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.smallTextSize);
        } else {
            syllabusHolder.space.setVisibility(View.GONE);
            syllabusHolder.icon.setImageResource(R.drawable.icon_gray_list_head);
            syllabusHolder.text.setTextColor(context.getResources().getColor(R.color.colorGrayDarkest));
            syllabusHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.largeTextSize);
        }

        syllabusHolder.text.setText(syllabus.text);
    }
}
