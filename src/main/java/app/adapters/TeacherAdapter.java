/*
 * Backs an endlessly paged list of teachers in a RecyclerView. Each TeacherItem in the list is a
 * teacher row, and a null entry is the footer row: it shows a spinner, or a retry button when
 * showProgress is false. A scroll listener added in the constructor calls
 * loadMoreListener.onLoadMore near the end of the list when loading is false, and then sets
 * loading. This class only ever sets loading to true, so the host must clear it before another
 * page can be requested. A tap on a row opens the teacher's details under request code 104. The
 * menu button, or a long press by a non-guest, opens the teacher menu under request code 181.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.Activities.TeacherMenuActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.enums.Gender;
import app.enums.UserKind;
import com.squareup.picasso.Picasso;
import app.models.TeacherItem;
import progress.ProgressDrawable;
import progress.CircleProgressDrawable;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The public fields items, loadMoreListener, loading and showProgress are state the host reads and
 * writes directly.
 */
public class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TeacherItem> items;
    public Context context;
    /**
     * Called for each next-page request; the scroll path checks it for null, but the retry path
     * calls it directly.
     */
    public LoadMoreListener loadMoreListener;
    /**
     * Starts true, so the first scroll requests nothing until the host clears it. Both the scroll
     * listener and the retry path set it back to true after asking for a page, which blocks
     * duplicate requests.
     */
    public boolean loading = true;
    /**
     * Read only when the footer row binds: true shows the spinner, false shows the retry button.
     * The footer changes only on its next bind, so the host must notify the adapter after changing
     * this.
     */
    public boolean showProgress = true;

    public class TeacherHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView titleText;
        public TextView categoryText;
        public TextView ageText;
        public TextView locationText;
        public ImageView photoView;
        public ImageView bookmarkIcon;
        public ImageView videoIcon;
        public ImageView audioIcon;
        public ImageView onlineIcon;
        public LinearLayout rowLayout;
        public ImageView menuButton;

        public TeacherHolder(View i) {
            super(i);
            nameText = i.findViewById(R.id.txtName);
            titleText = i.findViewById(R.id.txtTitle);
            categoryText = i.findViewById(R.id.txtCategory);
            ageText = i.findViewById(R.id.txtAge);
            locationText = i.findViewById(R.id.txtProvinceCityName);
            photoView = i.findViewById(R.id.imgRowPhoto);
            bookmarkIcon = i.findViewById(R.id.imgRowBookmark);
            videoIcon = i.findViewById(R.id.imgRowVideo);
            audioIcon = i.findViewById(R.id.imgRowAudio);
            onlineIcon = i.findViewById(R.id.imgRowOnline);
            rowLayout = i.findViewById(R.id.linearTeacherRow);
            menuButton = i.findViewById(R.id.btnTeacherMenu);
        }
    }

    /**
     * Holds the footer row, the null-entry row at the end of the list that shows the spinner or
     * the retry button.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public MaterialProgressBar progressBar;
        public TextView retryButton;

        public LoadingHolder(View i) {
            super(i);
            progressBar = (MaterialProgressBar) i.findViewById(R.id.pbTeacherLoading);
            retryButton = i.findViewById(R.id.btnTeachersRetryLoading);

            // Each inflated footer builds its own circle drawable in the primary color and sets it
            // as the bar's indeterminate drawable.
            ProgressDrawable progressDrawable = new CircleProgressDrawable();
            progressDrawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            progressBar.setIndeterminateDrawable(progressDrawable);
        }
    }

    public TeacherAdapter(List<TeacherItem> list, Context context, RecyclerView recycler) {
        this.items = list;
        this.context = context;

        // The cast needs a LinearLayoutManager already set on the RecyclerView before this adapter
        // is built. The manager is captured once, so a manager set later is not seen by the scroll
        // listener.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recycler.getLayoutManager();

        // Request the next page when the end of the list comes near
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This count includes the footer row whenever a null entry is in the list.
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the last visible item is within Global.teacherLoadThreshold of the end. For
                // example, with 20 items and Global.teacherLoadThreshold at 3, it fires at
                // lastVisibleItem 16 or later, and only if totalItemCount + Global.removedTeacherCount reaches
                // Global.teacherPageSize.
                if (!loading && lastVisibleItem >= totalItemCount - 1 - Global.teacherLoadThreshold && totalItemCount + Global.removedTeacherCount >= Global.teacherPageSize) {
                    // loading is set whether or not a listener exists, so further scrolling never
                    // repeats the request until the host clears the flag.
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to view type 2, the footer; each non-null item maps to type 1. For
        // example, for the list [teacher, teacher, null], positions 0 and 1 get type 1 and
        // position 2 gets type 2.
        return items.get(position) != null ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_list_row, parent, false);
            return new TeacherHolder(view);
        }
        else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teachers_loading_progressbar, parent, false);
            return new LoadingHolder(view);
        }

        // getItemViewType returns only 1 or 2, so this line is reached for no type it produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof TeacherHolder) {
            final TeacherHolder teacherHolder = (TeacherHolder) holder;

            final TeacherItem item = items.get(position);
            // The name joins first and last name with a space.
            teacherHolder.nameText.setText(item.firstName + " " + item.lastName);
            teacherHolder.titleText.setText(item.title);
            teacherHolder.categoryText.setText("گروه " + item.category);
            // Age is followed by a fixed word, and the location joins the city and a prefixed
            // province name with a separator.
            teacherHolder.ageText.setText(item.age + " " + "ساله");
            teacherHolder.locationText.setText(item.cityName + "  |  " + "استان" + " " + item.provinceName);

            // Visibility is set in both branches, because a recycled row keeps whatever its
            // previous bind left.
            if (Global.sessionHolder.userKind == UserKind.Guest.value) {
                teacherHolder.menuButton.setVisibility(View.GONE);
            }
            else {
                teacherHolder.menuButton.setVisibility(View.VISIBLE);
            }

            if (item.hasPhoto) {
                // A new Picasso load into the same ImageView replaces any earlier pending one, so
                // only the placeholder branches below cancel explicitly.
                Picasso.get().load("https://tutorhub.example/Images/Teachers/" + item.photoFileName).into(teacherHolder.photoView, null);
            }
            else if (item.gender == Gender.Man.value) {
                // A recycled row may still be loading the previous teacher's photo.
                Picasso.get().cancelRequest(teacherHolder.photoView);
                teacherHolder.photoView.setImageResource(R.drawable.photo_man);
            }
            else {
                // Any gender value other than Man falls to the woman placeholder.
                Picasso.get().cancelRequest(teacherHolder.photoView);
                teacherHolder.photoView.setImageResource(R.drawable.photo_woman);
            }

            // Each of the four flag icons is set in both branches, so a recycled row shows this
            // teacher's flags, not the previous one's.
            if (item.isBookmark)
                teacherHolder.bookmarkIcon.setImageResource(R.drawable.icon_colored_bookmark);
            else
                teacherHolder.bookmarkIcon.setImageResource(R.drawable.icon_light_bookmark);

            if (item.hasVideo)
                teacherHolder.videoIcon.setImageResource(R.drawable.icon_colored_video);
            else
                teacherHolder.videoIcon.setImageResource(R.drawable.icon_light_video);

            if (item.hasAudio)
                teacherHolder.audioIcon.setImageResource(R.drawable.icon_colored_audio);
            else
                teacherHolder.audioIcon.setImageResource(R.drawable.icon_light_audio);

            if (item.hasOnline)
                teacherHolder.onlineIcon.setImageResource(R.drawable.icon_colored_online);
            else
                teacherHolder.onlineIcon.setImageResource(R.drawable.icon_light_online);

            teacherHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row position with the teacher's ids, name, mobile, title, gender,
                    // photo data and bookmark state. The result comes back under request code 104.
                    Intent intent = new Intent(context, TeacherDetailActivity.class);
                    intent.putExtra("RowPosition", position);
                    intent.putExtra("UserId", item.userId);
                    intent.putExtra("ProfileId", item.profileId);
                    intent.putExtra("FirstName", item.firstName);
                    intent.putExtra("LastName", item.lastName);
                    intent.putExtra("Mobile", item.mobile);
                    intent.putExtra("TeachTitle", item.title);
                    intent.putExtra("Gender", item.gender);
                    intent.putExtra("HasPhoto", item.hasPhoto);
                    intent.putExtra("PhotoFileName", item.photoFileName);
                    intent.putExtra("IsBookmark", item.isBookmark);

                    ((Activity)context).startActivityForResult(intent, 104);
                }
            });

            teacherHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only user kinds numerically above Guest get the menu. For a guest this
                    // returns false, so the long press is not consumed.
                    if (Global.sessionHolder.userKind > UserKind.Guest.value) {
                        openTeacherMenu(TeacherAdapter.this, position, item.profileId, item.mobile, item.isBookmark);
                        return true;
                    }
                    return false;
                }
            });

            teacherHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No user-kind check is needed here, because the button is hidden for guests
                    // at bind time.
                    openTeacherMenu(TeacherAdapter.this, position, item.profileId, item.mobile, item.isBookmark);
                }
            });
        }
        else if(holder instanceof LoadingHolder) {
            final LoadingHolder loadingHolder = (LoadingHolder)holder;

            // The bar is put back into indeterminate mode on each footer bind before its
            // visibility is chosen.
            loadingHolder.progressBar.setIndeterminate(true);

            if (showProgress) {
                loadingHolder.progressBar.setVisibility(View.VISIBLE);
                loadingHolder.retryButton.setVisibility(View.GONE);
            }
            else {
                loadingHolder.progressBar.setVisibility(View.GONE);
                loadingHolder.retryButton.setVisibility(View.VISIBLE);
            }

            // Retry shows the spinner at once, waits 2000 ms, then removes the footer row and asks
            // for the page again.
            loadingHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingHolder.retryButton.setVisibility(View.GONE);
                    // A Handler made without a Looper posts to the thread running this click,
                    // which is the main thread, so the delayed work may touch the adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reloading. The messages list keeps its loading row in the same
                            // field, and rows may have left this list, so the row is looked up.
                            Global.loadingRowIndex = Global.itemList.indexOf(null);
                            Global.itemList.remove(Global.loadingRowIndex); // Remove Nul Item
                            // notifyItemRemoved tells RecyclerView that exactly one row left at
                            // that index, so the rows after it shift without a full rebind.
                            notifyItemRemoved(Global.loadingRowIndex);
                            loadMoreListener.onLoadMore();
                            // Setting loading stops the scroll listener from sending a second
                            // request while this one is pending.
                            loading = true;
                        }
                    }, 2000);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static helper used by both the long-press and menu-button paths. It sends position, profile
     * id, mobile and bookmark state, and the result returns under request code 181.
     */
    public static void openTeacherMenu(TeacherAdapter adapter, int position, long profileId, String mobile, boolean isBookmark) {
        Intent intent = new Intent(adapter.context, TeacherMenuActivity.class);
        intent.putExtra("RowPosition", position);
        intent.putExtra("ProfileId", profileId);
        intent.putExtra("Mobile", mobile);
        intent.putExtra("IsBookmark", isBookmark);
        ((Activity) adapter.context).startActivityForResult(intent, 181);
    }
}
