/*
 * Shows a user's teach profiles in a RecyclerView, one row per TeachProfileItem, with its title,
 * category and status name. Tapping a row checks the item's status first and then the session's
 * remaining credit days. The detail screen opens only when neither check fails; otherwise the user
 * gets a message box. A long press or the menu button goes through openTeachProfileMenu. Both
 * screens are started for a result from the Context, so that Context must be an Activity, and the
 * host's onActivityResult receives request codes 180 and 182.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.Activities.TeachProfileMenuActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.UiUtils;
import app.enums.ProfileStatus;
import app.models.TeachProfileItem;

import java.util.List;

/**
 * Keeps the caller's list by reference, not a copy, so changes the host makes to it show after the
 * host notifies the adapter.
 */
public class TeachProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TeachProfileItem> items;
    public Context context;

    /**
     * Looks up the row's views once per inflated row, so each bind reuses them instead of
     * searching the view tree again.
     */
    public class TeachProfileHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public TextView titleText;
        public TextView categoryText;
        public TextView statusText;
        public ImageView menuButton;

        public TeachProfileHolder(View i) {
            super(i);
            rowLayout = i.findViewById(R.id.linearTeachProfileRow);
            titleText = i.findViewById(R.id.txtTeachProfileTitle);
            categoryText = i.findViewById(R.id.txtTeachProfileCategoryName);
            statusText = i.findViewById(R.id.txtTeachProfileStatusName);
            menuButton = i.findViewById(R.id.btnTeachProfileMenu);
        }
    }

    public TeachProfileAdapter(List<TeachProfileItem> list, Context context, RecyclerView recycler) {
        this.items = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_profile_list_row, parent, false);
        return new TeachProfileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TeachProfileHolder teachProfileHolder = (TeachProfileHolder)holder;
        // The listeners below capture this position and item as finals, so they act on the row as
        // it was when bound.
        final TeachProfileItem item = items.get(position);
        teachProfileHolder.titleText.setText(item.title);
        // Puts a fixed label before the category name.
        teachProfileHolder.categoryText.setText("گروه " + item.category);
        teachProfileHolder.statusText.setText(item.statusName);

        teachProfileHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status checks come before the credit check, so a disabled or blocked profile
                // shows its own message whatever the remaining credit.
                if (item.statusId == ProfileStatus.Disabled.value) {
                    String errorTitle = context.getResources().getString(R.string.disabled_teach_profile_error_title);
                    String errorMessage = context.getResources().getString(R.string.disabled_teach_profile_error_text);
                    UiUtils.showMessageBox(context, errorTitle, errorMessage);
                }
                else if (item.statusId == ProfileStatus.Blocked.value) {
                    String errorTitle = context.getResources().getString(R.string.blocked_teach_profile_error_title);
                    String errorMessage = context.getResources().getString(R.string.blocked_teach_profile_error_text);
                    UiUtils.showMessageBox(context, errorTitle, errorMessage);
                }
                else {

                    // Only a negative remainCreditDays blocks editing; with zero days left the
                    // detail screen still opens. This message is inline text, not a string
                    // resource.
                    if (Global.sessionHolder.remainCreditDays < 0) {
                        String errorTitle = "اعتبار شما تمام شده است!";
                        String errorMessage = "شما امکان ویرایش پروفایل تدریس را ندارید. لطفاً از طریق گزینه افزایش اعتبار در منوی اصلی نسبت به تمدید اعتبار خود اقدام کنید.";
                        UiUtils.showMessageBox(context, errorTitle, errorMessage);
                    }
                    else {
                        Intent intent = new Intent(context, TeachProfileDetailActivity.class);
                        // The detail screen receives only the profile id, and its result comes
                        // back under request code 180.
                        intent.putExtra("ProfileId", item.profileId);
                        ((Activity) context).startActivityForResult(intent, 180);
                    }
                }
            }
        });

        teachProfileHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openTeachProfileMenu(TeachProfileAdapter.this, position, item.profileId, item.statusId);
                // Returning true consumes the long press, so the row's click listener does not
                // also run for the same gesture.
                return true;
            }
        });

        teachProfileHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeachProfileMenu(TeachProfileAdapter.this, position, item.profileId, item.statusId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static helper shared by the long-press and menu-button paths; it takes the context from the
     * adapter passed in. It sends the bound row position, profile id and status id, and the result
     * returns under request code 182.
     */
    public static void openTeachProfileMenu(TeachProfileAdapter adapter, int position, long profileId, int statusId) {
        Intent intent = new Intent(adapter.context, TeachProfileMenuActivity.class);
        intent.putExtra("RowPosition", position);
        intent.putExtra("ProfileId", profileId);
        intent.putExtra("StatusId", statusId);
        ((Activity) adapter.context).startActivityForResult(intent, 182);
    }
}
