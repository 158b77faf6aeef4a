/*
 * Shows categories as tappable rows that display the name, and hands the tapped category back to
 * the Activity hosting the list. The mode given to the constructor decides how the choice is
 * handed back. Mode 101 stores it in Global fields, mode 130 returns it as result extras, and both
 * then finish the Activity. The context must be that Activity, because the click handler casts it.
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

import app.models.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Category> categories;
    public Context context;
    public int mode;

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public LinearLayout row;

        public CategoryHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txtCategoryName);
            row = (LinearLayout) view.findViewById(R.id.linearCategoryRow);
        }
    }

    /**
     * Stores the caller's list reference, so later changes to that list show once the adapter is
     * notified. The mode stays fixed for the adapter's whole lifetime.
     */
    public CategoryAdapter(List<Category> categories, final Context context, final int mode) {
        this.categories = categories;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_row, parent, false);
        return new CategoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;

        final Category category = categories.get(position);

        categoryHolder.name.setText(category.name);

        // A new listener is set on each bind because holders are recycled. It captures this
        // position's category, so a tap reports the row currently shown, not one the holder
        // displayed before.
        categoryHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than 101 and 130 matches no case, so the tap has no effect.
                switch (mode) {
                    // The choice goes through Global.activeCategoryId and activeCategoryName, so
                    // RESULT_OK is sent without a result Intent.
                    case 101: {
                        Global.activeCategoryId = category.id;
                        Global.activeCategoryName = category.name;

                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                        break;
                    }

                    // Here the choice travels in the result Intent under the keys CategoryId and
                    // CategoryName, and Global is left untouched.
                    case 130: {
                        Intent intent = new Intent();

                        intent.putExtra("CategoryId", category.id);
                        intent.putExtra("CategoryName", category.name);

                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                        break;
                    }
                }
            }
        });
    }
}
