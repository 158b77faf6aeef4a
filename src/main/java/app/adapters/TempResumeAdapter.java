/*
 * Renders a resume as a two-level list, where items with parentId 0 are headings and all other
 * items are details. Headings get no indent, a list-head icon, a darker color and the large text
 * size. Details get an indent space, a detail icon, a lighter color and the small text size.
 * Tapping a row writes the item's id, text and, for a detail, its parent id into Global fields and
 * opens a title or subtitle menu for a result. The intents carry no extras, so the chosen item
 * reaches those menus only through the Global fields.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.TempResumeSubTitleMenuActivity;
import ali.rezaee.teacherz.Activities.TempResumeTitleMenuActivity;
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
import app.models.TempResumeItem;

import java.util.List;

public class TempResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Held by reference, so the host's edits show after it notifies the adapter.
     */
    public List<TempResumeItem> items;

    public class TempResumeHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public Space topSpace;
        public Space bottomSpace;
        public Space rightSpace;
        public ImageView iconView;
        public TextView textView;

        public TempResumeHolder(View i) {
            super(i);
            rowLayout = i.findViewById(R.id.linearTempResumeRow);
            topSpace = i.findViewById(R.id.spaceTopTempResume);
            bottomSpace = i.findViewById(R.id.spaceBottomTempResume);
            rightSpace = i.findViewById(R.id.spaceRightTempResume);
            iconView = i.findViewById(R.id.iconTempResume);
            textView = i.findViewById(R.id.txtTempResumeText);
        }
    }

    public TempResumeAdapter(List<TempResumeItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_profile_resume_list_row, parent, false);
        return new TempResumeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TempResumeHolder resumeHolder = (TempResumeHolder)holder;
        final TempResumeItem item = items.get(position);

        // The first row gets a 20 dp top space and the others 3 dp. Setting the height on every
        // bind clears the value a recycled row carried over.
        ViewGroup.LayoutParams topSpaceParams = resumeHolder.topSpace.getLayoutParams();
        if (position == 0)
            topSpaceParams.height = UiUtils.dpToPx(20, context);
        else {
            topSpaceParams.height = UiUtils.dpToPx(3, context);
        }

        ViewGroup.LayoutParams bottomSpaceParams = resumeHolder.bottomSpace.getLayoutParams();
        // Only the last row gets a 20 dp bottom space. For example, with five items position 4
        // gets 20 dp and positions 0 to 3 get 0.
        bottomSpaceParams.height = UiUtils.dpToPx((position == getItemCount() - 1) ? 20 : 0, context);

        // Every style property is set in both branches, because one row view may be recycled
        // between a heading and a detail.
        if (item.parentId == 0) {
            resumeHolder.rightSpace.setVisibility(View.GONE);
            resumeHolder.iconView.setImageResource(R.drawable.icon_gray_list_head);
            resumeHolder.textView.setTextColor(context.getResources().getColor(R.color.colorGrayDarkest));
            // The size is given in scaled pixels, so it follows the user's font-size setting.
            resumeHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.largeTextSize);
        }
        else {
            resumeHolder.rightSpace.setVisibility(View.VISIBLE);
            resumeHolder.iconView.setImageResource(R.drawable.icon_gray_list_detail);
            resumeHolder.textView.setTextColor(context.getResources().getColor(R.color.colorGrayDarkMedium));
            resumeHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.smallTextSize);
        }
        resumeHolder.textView.setText(item.text);

        resumeHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                if (item.parentId == 0) {
                    // A heading stores its id in Global.resumeTitleId and opens the title menu under
                    // request code 151.
                    Global.resumeTitleId = item.id;
                    Global.resumeTitleText = item.text;
                    intent = new Intent(context, TempResumeTitleMenuActivity.class);
                    ((Activity)context).startActivityForResult(intent, 151);
                }
                else {
                    // A detail also records its parent heading's id; the Global heading fields
                    // keep whatever they held before.
                    Global.resumeSubTitleId = item.id;
                    Global.resumeTitleParent = item.parentId;
                    Global.resumeSubTitleText = item.text;
                    // The subtitle menu's result returns under request code 152, apart from the
                    // headings' 151.
                    intent = new Intent(context, TempResumeSubTitleMenuActivity.class);
                    ((Activity)context).startActivityForResult(intent, 152);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
