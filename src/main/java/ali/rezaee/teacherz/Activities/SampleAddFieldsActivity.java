/*
 * Collects a title and description for a teaching-sample media file, then starts an UploadTask
 * that sends the file with these fields. onCreate reads the profile id, the file path and the
 * request code from the intent, and stores this instance in Global.addFieldsActivity. The OK
 * button checks both fields, builds a file name from the user id and the current time, and reads
 * the media duration. It then picks a category from the request code and executes the task. The
 * return button just closes the screen.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.UiUtils;
import app.ui.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AppCompatActivity;

public class SampleAddFieldsActivity extends AppCompatActivity {

    /**
     * Defaults hold only until onCreate overwrites them with the intent extras.
     */
    public long profileId = 0;
    public String filePath = "";
    public int requestCode = 0;
    public TextView titleView;
    public TextView subTitleView;
    public TextView okButton;
    public TextView returnButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sample_add_fields);
        // Stored in a static field on Global, where other code can reach this activity.
        Global.addFieldsActivity = this;
        profileId = getIntent().getExtras().getLong("ProfileId");
        filePath = getIntent().getExtras().getString("FilePath");
        // The extras must be present; getExtras() returning null makes these reads throw.
        requestCode = getIntent().getExtras().getInt("RequestCode");

        titleView = findViewById(R.id.txtTeachProfileSampleTitle);
        subTitleView = findViewById(R.id.txtTeachProfileSampleSubTitle);
        okButton = findViewById(R.id.btnTeachProfileSampleAddFieldsOk);
        returnButton = findViewById(R.id.btnTeachProfileSampleAddFieldsReturn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    String messageText = "";
                    boolean everythingIsOK = true;

                    // The title is checked first, so when both fields are blank only the title
                    // message is shown.
                    if (titleView.getText().toString().trim().isEmpty()) {
                        messageText = "لطفاً عنوان نمونه تدریس را وارد کنید.";
                        UiUtils.showMessageBox(SampleAddFieldsActivity.this, messageText, "");
                        everythingIsOK = false;
                    } else if (subTitleView.getText().toString().trim().isEmpty()) {
                        messageText = "لطفاً توضیحاتی برای نمونه تدریس خود وارد کنید.";
                        UiUtils.showMessageBox(SampleAddFieldsActivity.this, messageText, "");
                        everythingIsOK = false;
                    }

                    if (everythingIsOK) {
                        long userId = Global.sessionHolder.userId;
                        // TimeUnit.SECONDS.toSeconds returns its argument unchanged, so
                        // requestTime is the raw millisecond clock value.
                        long requestTime = TimeUnit.SECONDS.toSeconds(System.currentTimeMillis());
                        // For userId 42, requestTime 123456 and path "/a/clip.mp4", the name is
                        // "42_123456.mp4". A path with no dot makes lastIndexOf return -1, and
                        // substring(-1) then throws.
                        String fileName = userId + "_" + requestTime
                                + filePath.substring(filePath.lastIndexOf("."));
                        File uploadFile = new File(filePath);
                        String uploadPath = "https://tutorapp.example/MobileApi/GetFile";
                        String title = titleView.getText().toString().trim();
                        String subTitle = subTitleView.getText().toString().trim();
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // Reads the duration from the local file at filePath; it comes back as
                        // milliseconds in a string.
                        retriever.setDataSource(filePath);
                        String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try {
                            // release() is wrapped because it is declared to throw IOException; a
                            // failure is only printed.
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the file reports no duration, timeString is null and parseLong throws
                        // NumberFormatException.
                        long duration = Long.parseLong(timeString);
                        // Whole minutes and leftover seconds, the seconds padded to two digits. For
                        // example, 125000 ms gives "2:05".
                        String durationString = String.format(
                                "%d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(duration),
                                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                        );
                        // Request code 160 maps to category 1, and every other code maps to 2.
                        int fileCategory = requestCode == 160 ? 1 : 2;
                        UploadTask uploadTask
                                = new UploadTask(
                                SampleAddFieldsActivity.this,
                                uploadPath,
                                uploadFile,
                                fileName,
                                title,
                                subTitle,
                                durationString,
                                fileCategory,
                                profileId
                        );
                        // The upload runs as an asynchronous task, and the click handler returns
                        // at once.
                        uploadTask.execute();
                    }
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen; no upload starts if the OK button was not used.
                SampleAddFieldsActivity.this.finish();
            }
        });
    }

}
