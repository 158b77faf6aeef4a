/*
 * Feeds a paged message list to a RecyclerView, where a null entry in the list stands for a
 * loading row that shows either a spinner or a retry button. When scrolling comes near the end of
 * a long enough list, it calls LoadMoreListener.onLoadMore and sets loading. This blocks further
 * calls until loading is cleared from outside, since every assignment in this class sets it true.
 * The caller fills the list, sets showProgress and attaches the listener. Tapping a message opens
 * MessageDetailActivity with request code 106, passing the message's fields as extras.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.MessageDetailActivity;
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

import app.models.Message;
import progress.CircleProgressDrawable;
import progress.ProgressDrawable;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Message> messages;
    public Context context;

    /**
     * Assigned by the owner after construction. The scroll path skips the call while this is null.
     */
    public LoadMoreListener listener;

    /**
     * Starts true, so scrolling requests nothing until the owner sets it false. Each request sets
     * it true again, so one scroll gesture cannot ask for the same page twice.
     */
    public boolean loading = true;
    /**
     * Read only when a loading row is bound: true shows the spinner, false shows the retry button.
     */
    public boolean showProgress = true;

    public MessageAdapter(List<Message> messages, Context context, final RecyclerView rv) {
        this.messages = messages;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager, or this cast throws
        // ClassCastException. The scroll listener keeps this reference for its position lookups.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // For example, with messageLoadThreshold 2, messagePageSize 10 and 20 items, the check
                // below passes once lastVisibleItem reaches 17. A list under 10 items never asks for
                // more.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // request the next page once the end of a long enough list comes into view
                if (!loading && lastVisibleItem >= totalItemCount - 1 - Global.messageLoadThreshold && totalItemCount >= Global.messagePageSize) {

                    if(listener != null) listener.onLoadMore();
                    // Set right after the request, so the many onScrolled calls that follow during
                    // the same fling don't repeat it.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the loading row, which gets type 2 and a LoadingHolder. Every real message
        // gets type 1 and a MessageHolder.
        return messages.get(position) != null ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_list_row, parent, false);
            return new MessageHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.messages_loading_progressbar, parent, false);
            return new LoadingHolder(itemView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageHolder) {
            MessageHolder messageHolder = (MessageHolder) holder;

            final Message message = messages.get(position);

            messageHolder.title.setText(message.title);
            messageHolder.text.setText(message.text);
            messageHolder.date.setText(message.date);
            messageHolder.time.setText(message.time);

            // Both branches set the icon, so a recycled holder never keeps the seen state of a
            // previous row.
            if (message.isSeen)
                messageHolder.icon.setImageResource(R.drawable.icon_gray_messages);
            else
                messageHolder.icon.setImageResource(R.drawable.icon_colored_messages);

            messageHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MessageDetailActivity.class);

                    // The position is the one captured at bind time by this listener, and it is
                    // sent along with the message fields.
                    intent.putExtra("RowPosition", position);
                    intent.putExtra("MessageTypeId", message.messageTypeId);
                    intent.putExtra("ProfileId", message.profileId);
                    intent.putExtra("MessageId", message.messageId);
                    intent.putExtra("MessageTitle", message.title);
                    intent.putExtra("MessageText", message.text);
                    intent.putExtra("IsSeen", message.isSeen);

                    ((Activity) context).startActivityForResult(intent, 106);
                }
            });
        } else if (holder instanceof LoadingHolder) {
            final LoadingHolder loadingHolder = (LoadingHolder) holder;

            // The bar is always indeterminate and drawn with the CircleProgressDrawable installed
            // in the LoadingHolder constructor.
            loadingHolder.progressBar.setIndeterminate(true);

            // Exactly one of the spinner and the retry button is visible. Both are set on every
            // bind because the holder may be recycled from the other state.
            if (showProgress) {
                loadingHolder.progressBar.setVisibility(View.VISIBLE);
                loadingHolder.retryButton.setVisibility(View.GONE);
            } else {
                loadingHolder.progressBar.setVisibility(View.GONE);
                loadingHolder.retryButton.setVisibility(View.VISIBLE);
            }

            loadingHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches to the spinner at once, so the user sees feedback during the 2000
                    // ms wait before the request.
                    loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingHolder.retryButton.setVisibility(View.GONE);

                    // drop the loading row (looked up: the teacher list keeps its own in the
                    // same field) and ask for the page again after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The null row is looked up again when the delay ends instead of using
                            // this holder's position, because the list may have changed during the
                            // wait.
                            Global.loadingRowIndex = Global.messageList.indexOf(null);
                            Global.messageList.remove(Global.loadingRowIndex);
                            notifyItemRemoved(Global.loadingRowIndex);

                            // The page is requested again and loading is set right after, the same
                            // order as in the scroll path, so a scroll during the reload doesn't
                            // start a second request.
                            listener.onLoadMore();

                            loading = true;
                        }
                    }, 2000);
                }
            });
        }
    }

    /**
     * Holds the views of one message row, looked up once per holder instead of on every bind.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {
        public TextView title, text, date, time;
        public ImageView icon;
        public LinearLayout row;

        public MessageHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txtMessageTitle);
            text = (TextView) view.findViewById(R.id.txtMessageText);
            date = (TextView) view.findViewById(R.id.txtMessageDate);
            time = (TextView) view.findViewById(R.id.txtMessageTime);

            icon = (ImageView) view.findViewById(R.id.imgRowPhoto);
            row = (LinearLayout) view.findViewById(R.id.linearMessageRow);
        }
    }

    /**
     * An inner, non-static class, because its constructor reads the adapter's context to get the
     * spinner color.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public MaterialProgressBar progressBar;
        public TextView retryButton;

        public LoadingHolder(View view) {
            super(view);

            progressBar = (MaterialProgressBar) view.findViewById(R.id.pbMessageLoading);
            retryButton = (TextView) view.findViewById(R.id.btnMessagesRetryLoading);

            // Replaces the bar's default indeterminate drawable with a circle tinted colorPrimary.
            // This is done once per holder, not per bind.
            ProgressDrawable progressDrawable = new CircleProgressDrawable();
            progressDrawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            progressBar.setIndeterminateDrawable(progressDrawable);
        }
    }
}
