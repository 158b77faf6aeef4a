/*
 * Binds the profile editor's syllabus items to rows and turns a tap into a menu screen for that
 * row. onBindViewHolder styles a row as a title or a sub-title from parentId, sizes its spacers by
 * position and sets a click listener. The click copies the row's id and text, and for a sub-title
 * its parent id, into Global fields. It then starts the matching menu activity for a result on the
 * context, which must be an Activity. The adapter keeps the list it is given, so the caller
 * changes items and then notifies.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.TempSyllabusSubTitleMenuActivity;
import ali.rezaee.teacherz.Activities.TempSyllabusTitleMenuActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.UiUtils;
import app.models.SyllabusItem;

import java.util.List;

/**
 * Two-level syllabus list of the profile editor (Global.syllabusItems). Items with parentId 0 are
 * titles; the others are sub-titles shown indented. A tap stores the row in Global and opens the
 * title menu (request 141) or the sub-title menu (request 142) of the host activity.
 */
public class TempSyllabusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources and dp conversion, and, cast to Activity, for startActivityForResult; a
     * non-Activity context makes a tap throw ClassCastException.
     */
    public Context context;
    /**
     * The list object passed in, not a copy.
     */
    public List<SyllabusItem> items;

    public class TempSyllabusHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public Space topSpace;
        public Space bottomSpace;
        public Space rightSpace;
        public ImageView iconView;
        public TextView textView;

        public TempSyllabusHolder(View i) {
            super(i);
            rowLayout = i.findViewById(R.id.linearTempSyllabusRow);
            topSpace = i.findViewById(R.id.spaceTopTempSyllabus);
            bottomSpace = i.findViewById(R.id.spaceBottomTempSyllabus);
            rightSpace = i.findViewById(R.id.spaceRightTempSyllabus);
            iconView = i.findViewById(R.id.iconTempSyllabus);
            textView = i.findViewById(R.id.txtTempSyllabusText);
        }
    }

    public TempSyllabusAdapter(List<SyllabusItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout and one holder type, so the cast in onBindViewHolder always
        // holds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_profile_syllabus_list_row, parent, false);
        return new TempSyllabusHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TempSyllabusHolder syllabusHolder = (TempSyllabusHolder) holder;
        final SyllabusItem item = items.get(position);

        // 20 dp above the first row and below the last one, 3 dp between rows.
        ViewGroup.LayoutParams topSpaceParams = syllabusHolder.topSpace.getLayoutParams();
        topSpaceParams.height = UiUtils.dpToPx((position == 0) ? 20 : 3, context);

        ViewGroup.LayoutParams bottomSpaceParams = syllabusHolder.bottomSpace.getLayoutParams();
        // For three rows: row 0 gets 20 above and 0 below, row 1 gets 3 and 0, and row 2 gets 3
        // and 20. A single row gets 20 on both sides.
        bottomSpaceParams.height = UiUtils.dpToPx((position == getItemCount() - 1) ? 20 : 0, context);

        // Both branches set visibility, icon, colour and size, because a recycled holder otherwise
        // keeps the style of the previous row.
        if (item.parentId == 0) {
            syllabusHolder.rightSpace.setVisibility(View.GONE);
            syllabusHolder.iconView.setImageResource(R.drawable.icon_gray_list_head);
            syllabusHolder.textView.setTextColor(context.getResources().getColor(R.color.colorGrayDarkest));
            syllabusHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.largeTextSize);
        } else {
            // The visible right spacer indents sub-titles from the right edge.
            syllabusHolder.rightSpace.setVisibility(View.VISIBLE);
            syllabusHolder.iconView.setImageResource(R.drawable.icon_gray_list_detail);
            syllabusHolder.textView.setTextColor(context.getResources().getColor(R.color.colorGrayDarkMedium));
            syllabusHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.smallTextSize);
        }
        syllabusHolder.textView.setText(item.text);

        syllabusHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen row goes through Global fields, which the host's onActivityResult and
                // the Add screens read.
                Intent intent;

                if (item.parentId == 0) {
                    // A title tap writes only the title fields; subTitleId, titleParent and
                    // subTitleText keep their earlier values.
                    Global.titleId = item.id;
                    Global.titleText = item.text;
                    // Request 141 here and 142 below let the host's onActivityResult tell which
                    // menu returned.
                    intent = new Intent(context, TempSyllabusTitleMenuActivity.class);
                    ((Activity) context).startActivityForResult(intent, 141);
                } else {
                    Global.subTitleId = item.id;
                    // Records which title this sub-title belongs to.
                    Global.titleParent = item.parentId;
                    Global.subTitleText = item.text;
                    intent = new Intent(context, TempSyllabusSubTitleMenuActivity.class);
                    ((Activity) context).startActivityForResult(intent, 142);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
