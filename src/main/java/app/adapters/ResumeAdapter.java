/*
 * Shows resume entries as a two-level list in which rows with a positive parentId are indented
 * details under headings. Each bind first sizes the top and bottom spacers so extra padding
 * appears only at the two ends of the list. It then styles the row's icon, text color and text
 * size as either a heading or a detail.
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

import app.models.Resume;
import app.ui.UiUtils;

import java.util.List;

public class ResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given. The adapter reads entries by position and never changes the list.
     */
    public List<Resume> resumes;

    public Context context;

    public class ResumeHolder extends RecyclerView.ViewHolder {
        public Space top, bottom, space;
        public ImageView icon;
        public TextView text;

        public ResumeHolder(View view) {
            super(view);

            top = (Space) view.findViewById(R.id.spaceTop);
            bottom = (Space) view.findViewById(R.id.spaceBottom);
            space = (Space) view.findViewById(R.id.spaceResume);
            icon = (ImageView) view.findViewById(R.id.iconResume);
            text = (TextView) view.findViewById(R.id.txtResume);
        }
    }

    public ResumeAdapter(List<Resume> resumes, Context context) {
        this.context = context;
        this.resumes = resumes;
    }

    @Override
    public int getItemCount() {
        return resumes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resume_list_row, parent, false);
        return new ResumeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResumeHolder resumeHolder = (ResumeHolder) holder;

        Resume resume = resumes.get(position);

        // For three rows, row 0 gets top 20dp and bottom 0, row 1 gets top 3dp and bottom 0, and
        // row 2 gets top 3dp and bottom 20dp. A single row gets 20dp on both sides. Heights are
        // recomputed on every bind so a recycled holder loses padding it had as a first or last
        // row.
        resumeHolder.top.getLayoutParams().height = UiUtils.dpToPx(position == 0 ? 20 : 3, context);
        resumeHolder.bottom.getLayoutParams().height = UiUtils.dpToPx(position != getItemCount() - 1 ? 0 : 20, context);

        // A parentId of 0 or below is treated as a heading. Each branch sets spacer visibility,
        // icon, color and size, because a recycled holder may still carry the other style.
        if (resume.parentId > 0) {
            resumeHolder.space.setVisibility(View.VISIBLE);
            resumeHolder.icon.setImageResource(R.drawable.icon_gray_list_detail);
            resumeHolder.text.setTextColor(context.getResources().getColor(R.color.colorGrayDarkMedium));
            // The sp text size is taken from Global.smallTextSize for details and
            // Global.largeTextSize for headings.
            resumeHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.smallTextSize);
        } else {
            resumeHolder.space.setVisibility(View.GONE);
            resumeHolder.icon.setImageResource(R.drawable.icon_gray_list_head);
            resumeHolder.text.setTextColor(context.getResources().getColor(R.color.colorGrayDarkest));
            resumeHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.largeTextSize);
        }

        resumeHolder.text.setText(resume.text);
    }
}
