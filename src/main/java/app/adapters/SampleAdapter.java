/*
 * Lists media samples and opens the tapped one in an external player. Each row shows a video or
 * audio icon chosen by sample.kind, plus a title, subtitle and length. Taps from guest users only
 * show a message box. For other users, a tap builds an ACTION_VIEW Intent with a URL made from
 * sample.fileName and a MIME type that matches the kind.
 */
package app.adapters;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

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

import app.enums.UserKind;
import app.models.Sample;
import app.ui.UiUtils;

import java.util.List;

public class SampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Sample> samples;

    public Context context;

    public class SampleHolder extends RecyclerView.ViewHolder {
        public LinearLayout row;
        public ImageView icon;
        public TextView title, subTitle, length;

        public SampleHolder(View view) {
            super(view);

            row = (LinearLayout) view.findViewById(R.id.linearSampleItem);
            icon = (ImageView) view.findViewById(R.id.imgSample);
            title = (TextView) view.findViewById(R.id.txtTitle);
            subTitle = (TextView) view.findViewById(R.id.txtSubTitle);
            length = (TextView) view.findViewById(R.id.txtLength);
        }
    }

    public SampleAdapter(List<Sample> samples, Context context) {
        this.context = context;
        this.samples = samples;
    }

    @Override
    public int getItemCount() {
        return samples.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sample_list_row, parent, false);
        return new SampleHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SampleHolder sampleHolder = (SampleHolder) holder;

        final Sample sample = samples.get(position);

        // All rows get 10dp on the left, top and right, and only the last row adds 10dp at the
        // bottom, so the gaps between rows come from top margins alone. Both branches run on each
        // bind, so a recycled holder that was last drops its bottom margin.
        if(position == getItemCount() - 1) {
            UiUtils.setMargins(sampleHolder.row, UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context));
        } else {
            UiUtils.setMargins(sampleHolder.row, UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context), UiUtils.dpToPx(10, context), 0);
        }

        // Only kind 1 counts as video, and every other value is treated as audio, here and in the
        // click handler alike.
        if (sample.kind == 1) {
            sampleHolder.icon.setImageResource(R.drawable.icon_colored_video);
        } else {
            sampleHolder.icon.setImageResource(R.drawable.icon_colored_audio);
        }

        sampleHolder.title.setText(sample.title);
        sampleHolder.subTitle.setText(sample.subTitle);
        sampleHolder.length.setText(sample.length);

        sampleHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are stopped before any Intent or URL is built.
                if (Global.sessionHolder.userKind == UserKind.Guest.value) {
                    UiUtils.showMessageBox(context, context.getResources().getString(R.string.guest_no_access_title), context.getResources().getString(R.string.guest_no_access_text));
                } else {
                    Intent intent;
                    // The URL is a fixed base followed directly by sample.fileName.
                    String url = "https://media.example/Samples/Main/" + sample.fileName;

                    if (sample.kind == 1) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        // The wildcard MIME type lets the system offer any installed app that
                        // accepts this type of media for the URL.
                        intent.setDataAndType(Uri.parse(url), "video/*");
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "audio/*");
                    }

                    // If no installed app handles this URL and MIME type, startActivity throws
                    // ActivityNotFoundException, and the user is told so.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.no_player_for_sample, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
