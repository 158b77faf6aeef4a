/*
 * Lists a profile's teaching samples, one row per Lesson, each with an icon chosen by lesson kind
 * and its title, subtitle and length. Row margins depend on whether the row is the last one. A tap
 * builds a remote file address from the lesson's folder and file name and hands it, through an
 * ACTION_VIEW intent, to whichever installed player accepts the media type. A long press or the
 * menu button opens a sample menu for a result under request code 184, with the row position,
 * folder name and file name as extras.
 */
package app.adapters;

import ali.rezaee.teacherz.Activities.TempSampleMenuActivity;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.UiUtils;
import app.models.Lesson;

import java.util.List;

/**
 * Holds the caller's list by reference, and every row binds straight from it.
 */
public class TeachSampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Lesson> items;

    /**
     * Looks up the row's views once per inflated row so binding can reuse them.
     */
    public class TeachSampleHolder extends RecyclerView.ViewHolder {

        public LinearLayout rowLayout;
        public ImageView imageView;
        public ImageView menuButton;
        public TextView titleText;
        public TextView subtitleText;
        public TextView lengthText;

        public TeachSampleHolder(View i) {
            super(i);
            rowLayout = i.findViewById(R.id.linearTeachProfileSampleItem);
            imageView = i.findViewById(R.id.imgTeachProfileSample);
            menuButton = i.findViewById(R.id.btnTeachProfileSampleMenu);
            titleText = i.findViewById(R.id.txtTeachProfileSampleTitle);
            subtitleText = i.findViewById(R.id.txtTeachProfileSampleSubTitle);
            lengthText = i.findViewById(R.id.txtTeachProfileSampleLength);
        }
    }

    public TeachSampleAdapter(List<Lesson> list, Context context) {
        this.context = context;
        this.items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, because RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_profile_sample_list_row, parent, false);
        return new TeachSampleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TeachSampleHolder sampleHolder = (TeachSampleHolder)holder;
        final Lesson lesson = items.get(position);

        // Margins are set on every bind, because a recycled row keeps the margins from its last
        // use. The last row gets 10 dp in all four arguments; every other row gets 0 in the
        // fourth. For example, with three lessons only position 2 takes the 10 dp fourth margin.
        if (position == getItemCount() - 1) {
            UiUtils.setMargins(sampleHolder.rowLayout, UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context),
                                UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context));
        } else {
            UiUtils.setMargins(sampleHolder.rowLayout, UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context),
                                UiUtils.dpToPx(10, context), 0);
        }

        // Kind 1 selects the video icon; every other kind value falls to the audio icon.
        if (lesson.kind == 1) {
            sampleHolder.imageView.setImageResource(R.drawable.icon_colored_video);
        }
        else {
            sampleHolder.imageView.setImageResource(R.drawable.icon_colored_audio);
        }

        sampleHolder.titleText.setText(lesson.title);
        sampleHolder.subtitleText.setText(lesson.subTitle);
        sampleHolder.lengthText.setText(lesson.length);

        sampleHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder and file names here are the same ones handed to the sample menu, so
                // both paths name one remote file.
                String url = "https://tutorhub.example/Samples/" + lesson.folderName + "/" + lesson.fileName;
                Intent intent;

                // The intents differ only in MIME type; a wildcard subtype lets any video or audio
                // player claim it.
                if(lesson.kind == 1) { // Video
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                }
                else { // Sound
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                }

                // startActivity throws ActivityNotFoundException when no installed app handles the
                // type; the user is told so.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.no_player_for_sample, Toast.LENGTH_LONG).show();
                }
            }
        });

        sampleHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSampleMenu(TeachSampleAdapter.this, position, lesson.profileId, lesson.folderName, lesson.fileName);
                // Returning true consumes the long press, so the row's tap handler does not also
                // start playback.
                return true;
            }
        });

        sampleHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSampleMenu(TeachSampleAdapter.this, position, lesson.profileId, lesson.folderName, lesson.fileName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static helper shared by the long-press and menu-button paths. The adapter's context is cast
     * to Activity to start the menu for a result, so a non-Activity context would throw
     * ClassCastException here.
     */
    public static void openSampleMenu(TeachSampleAdapter adapter, int position, long id, String folderName, String fileName) {
        Intent intent = new Intent(adapter.context, TempSampleMenuActivity.class);
        intent.putExtra("RowPosition", position);
        intent.putExtra("FolderName", folderName);
        intent.putExtra("FileName", fileName);
        ((Activity) adapter.context).startActivityForResult(intent, 184);
    }
}
