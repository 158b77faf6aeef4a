/*
 * Lets the user edit the teacher search filter in a window sized to most of the screen. onCreate
 * splits Global.searchFilter, puts the decoded text values into five input boxes and keeps six
 * three-way choices as code strings in the gender, photo, video, audio, online and bookmark
 * fields. Each choice click stores its code in the matching field and calls the matching set
 * method, which repaints that group of three views so that one looks selected. Commit rebuilds the
 * whole string from the boxes and those fields in the same order it was read, sets RESULT_OK and
 * closes. The empty button resets only the screen, and return closes with no result.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Search-filter screen shown as a sized window. It edits Global.searchFilter, which holds 11
 * semicolon-separated fields, and writes it back only on commit.
 */
public class SelectSearchActivity extends AppCompatActivity {

    /**
     * Free-text inputs whose trimmed text becomes fields 0, 1, 2, 4 and 5 of the filter on commit;
     * the age range is kept as text and is never parsed here.
     */
    public EditText firstNameInput,lastNameInput,teachTitleInput,fromAgeInput,toAgeInput;
    /**
     * Each criterion has three views (yes, no and both, or man, woman and both) that act as a
     * hand-made radio group, and the set methods keep one view of each group highlighted; the last
     * three views are the action buttons.
     */
    public TextView genderManView,genderWomanView,genderBothView,photoYesView,photoNoView,photoBoth,videoYes,
            videoNo,videoBoth,audioYes,audioNo,audioBoth,onlineYes,onlineNo,onlineBoth,bookmarkYes,bookmarkNo,bookmarkBoth,
            commitButton,emptyButton,returnButton;
    /**
     * Current choice codes, written verbatim into the filter on commit. onCreate replaces the
     * empty defaults before any click can happen; clicks set gender to "1", "2" or "null" and the
     * others to "true", "false" or "null".
     */
    public String gender = "", photo = "", video = "", audio = "", online = "", bookmark = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_search);

        // Sizes the window from the display: a 1080 x 1920 display gives a 1026 x 1728 window,
        // with the int casts dropping any fraction.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        final int Width = point.x;
        final int Height = point.y;
        this.getWindow().setLayout((int) (Width * 0.95), (int) (Height * 0.9));

        // Every view must be looked up before the stored filter is applied below, because setText
        // and the set methods write to these fields.
        firstNameInput = (EditText) findViewById(R.id.txtSearchFirstName);
        lastNameInput = (EditText) findViewById(R.id.txtSearchLastName);
        teachTitleInput = (EditText) findViewById(R.id.txtSearchTeachTitle);
        fromAgeInput = (EditText) findViewById(R.id.txtSearchFromAge);
        toAgeInput = (EditText) findViewById(R.id.txtSearchToAge);

        genderManView = (TextView) findViewById(R.id.radioGenderMan);
        genderWomanView = (TextView) findViewById(R.id.radioGenderWoman);
        genderBothView = (TextView) findViewById(R.id.radioGenderBoth);

        photoYesView = (TextView) findViewById(R.id.radioPhotoYes);
        photoNoView = (TextView) findViewById(R.id.radioPhotoNo);
        photoBoth = (TextView) findViewById(R.id.radioPhotoBoth);

        videoYes = (TextView) findViewById(R.id.radioVideoYes) ;
        videoNo = (TextView) findViewById(R.id.radioVideoNo);
        videoBoth = (TextView) findViewById(R.id.radioVideoBoth);

        audioYes = (TextView) findViewById(R.id.radioAudioYes);
        audioNo = (TextView) findViewById(R.id.radioAudioNo);
        audioBoth = (TextView) findViewById(R.id.radioAudioBoth);

        onlineYes = (TextView) findViewById(R.id.radioOnlineYes);
        onlineNo = (TextView) findViewById(R.id.radioOnlineNo);
        onlineBoth = (TextView) findViewById(R.id.radioOnlineBoth);

        bookmarkYes = (TextView) findViewById(R.id.radioBookmarkYes);
        bookmarkNo = (TextView) findViewById(R.id.radioBookmarkNo);
        bookmarkBoth = (TextView) findViewById(R.id.radioBookmarkBoth);

        commitButton = (TextView) findViewById(R.id.btnSearchCommit);
        emptyButton = (TextView) findViewById(R.id.btnSearchEmpty);
        returnButton = (TextView) findViewById(R.id.btnSearchReturn);

        // Filter is stored as semicolon-separated fields, "null" meaning no filter
        String[] values = Global.searchFilter.split(";");
        // Text values were URI-encoded by commit, so "null" maps back to an empty box and anything
        // else is decoded; for example "math%20101" shows as "math 101".
        firstNameInput.setText(values[0].equals("null") ? "" : Uri.decode(values[0]));
        lastNameInput.setText(values[1].equals("null") ? "" : Uri.decode(values[1]));
        teachTitleInput.setText(values[2].equals("null") ? "" : Uri.decode(values[2]));
        // Choice codes are kept raw and not decoded, because commit writes them without encoding.
        gender = values[3];
        fromAgeInput.setText(values[4].equals("null") ? "" : Uri.decode(values[4]));
        toAgeInput.setText(values[5].equals("null") ? "" : Uri.decode(values[5]));
        photo = values[6];
        video = values[7];
        audio = values[8];
        // Index 9 is bookmark and index 10 is online, the reverse of the order in which the views
        // are declared; commit writes them in the same swapped order.
        bookmark = values[9];
        online = values[10];


        // Paints the six groups from the loaded codes. Any code that is not one of the recognised
        // values falls to the Both view, so even an unexpected stored value shows one selection.
        setGender(gender);
        setPhoto(photo);
        setVideo(video);
        setAudio(audio);
        setBookmark(bookmark);
        setOnline(online);


        // Each click handler stores its code first and then repaints, so the field always matches
        // what the screen shows and is what commit will save.
        genderManView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "1";
                setGender(gender);
            }
        });

        genderWomanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "2";
                setGender(gender);
            }
        });

        genderBothView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both is stored as the text "null", the same marker the filter uses for a field
                // with no constraint.
                gender = "null";
                setGender(gender);
            }
        });

        photoYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media and status choices use the texts "true" and "false" rather than booleans,
                // because they are joined straight into the filter string.
                photo = "true";
                setPhoto(photo);
            }
        });

        photoNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo = "false";
                setPhoto(photo);
            }
        });

        photoBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo = "null";
                setPhoto(photo);
            }
        });

        videoYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video = "true";
                setVideo(video);
            }
        });

        videoNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video = "false";
                setVideo(video);
            }
        });

        videoBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video = "null";
                setVideo(video);
            }
        });

        audioYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio = "true";
                setAudio(audio);
            }
        });

        audioNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio = "false";
                setAudio(audio);
            }
        });

        audioBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio = "null";
                setAudio(audio);
            }
        });

        onlineYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                online = "true";
                setOnline(online);
            }
        });

        onlineNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                online = "false";
                setOnline(online);
            }
        });

        onlineBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                online = "null";
                setOnline(online);
            }
        });

        bookmarkYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark = "true";
                setBookmark(bookmark);
            }
        });

        bookmarkNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark = "false";
                setBookmark(bookmark);
            }
        });

        bookmarkBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark = "null";
                setBookmark(bookmark);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field order here must match the indices read in onCreate. Note that bookmark
                // precedes online in the string. Trimmed empty text is stored as "null" and other
                // text URI-encoded, as onCreate decodes it. For example, only a teach title of
                // "math" with all toggles on Both gives
                // "null;null;math;null;null;null;null;null;null;null;null".
                Global.searchFilter = "" +
                        (firstNameInput.getText().toString().trim().equals("") ? "null" : Uri.encode(firstNameInput.getText().toString().trim())) + ";" +
                        (lastNameInput.getText().toString().trim().equals("") ? "null" : Uri.encode(lastNameInput.getText().toString().trim())) + ";" +
                        (teachTitleInput.getText().toString().trim().equals("") ? "null" : Uri.encode(teachTitleInput.getText().toString().trim())) + ";" +
                        gender + ";" +
                        (fromAgeInput.getText().toString().trim().equals("") ? "null" : Uri.encode(fromAgeInput.getText().toString().trim())) + ";" +
                        (toAgeInput.getText().toString().trim().equals("") ? "null" : Uri.encode(toAgeInput.getText().toString().trim())) + ";" +
                        photo + ";" +
                        video + ";" +
                        audio + ";" +
                        bookmark + ";" +
                        online;

                // The caller learns of a new filter only through this result, since the filter itself
                // travels in Global.searchFilter.
                setResult(RESULT_OK);
                // setResult has to come before finish for RESULT_OK to reach the caller.
                finish();
            }
        });

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing only resets the screen. Global.searchFilter keeps its old value until
                // commit is pressed.
                firstNameInput.setText("");
                lastNameInput.setText("");
                teachTitleInput.setText("");
                fromAgeInput.setText("");
                toAgeInput.setText("");

                // With every choice at "null" and every box empty, a commit after this writes
                // "null" into all 11 fields.
                gender = "null";
                setGender(gender);

                photo = "null";
                setPhoto(photo);

                video = "null";
                setVideo(video);

                audio = "null";
                setAudio(audio);

                bookmark = "null";
                setBookmark(bookmark);

                online = "null";
                setOnline(online);
            }
        });


        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes without setting a result, so Global.searchFilter is left unchanged.
                finish();
            }
        });
    }

    /**
     * Resets all three gender views to grey text and the deselected background, then highlights
     * one: "1" picks man, "2" picks woman, and any other value, including "null" or an empty
     * string, picks Both. The reset is what stops an earlier choice from staying highlighted.
     */
    public final void setGender(String gender){

        // #555555 grey marks unchosen text, and the theme's primary colour marks the chosen one.
        genderManView.setTextColor(Color.parseColor("#555555"));
        genderWomanView.setTextColor(Color.parseColor("#555555"));
        genderBothView.setTextColor(Color.parseColor("#555555"));

        genderManView.setBackground(getDrawable(R.drawable.item_deselected));
        genderWomanView.setBackground(getDrawable(R.drawable.item_deselected));
        genderBothView.setBackground(getDrawable(R.drawable.item_deselected));

        TextView selectedView;

        if(gender.equals("1")){
            genderManView.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = genderManView;
        }
        else if (gender.equals("2")){
            genderWomanView.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = genderWomanView;
        }
        else {
            genderBothView.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = genderBothView;
        }

        // Applied after the reset, this replaces the deselected drawable just given to the chosen
        // view.
        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

    /**
     * Uses the same reset-then-highlight steps as setGender, keyed on "true" for Yes and "false"
     * for No; every other value selects Both.
     */
    public final void setPhoto(String photo){

        photoYesView.setTextColor(Color.parseColor("#555555"));
        photoNoView.setTextColor(Color.parseColor("#555555"));
        photoBoth.setTextColor(Color.parseColor("#555555"));

        photoYesView.setBackground(getDrawable(R.drawable.item_deselected));
        photoNoView.setBackground(getDrawable(R.drawable.item_deselected));
        photoBoth.setBackground(getDrawable(R.drawable.item_deselected));

        TextView selectedView;

        if(photo.equals("true")){
            photoYesView.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = photoYesView;
        }
        else if (photo.equals("false")){
            photoNoView.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = photoNoView;
        }
        else {
            photoBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = photoBoth;
        }

        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

    /**
     * Repaints the video group the same way: "true" selects Yes, "false" selects No and anything
     * else selects Both.
     */
    public final void setVideo(String video){

        videoYes.setTextColor(Color.parseColor("#555555"));
        videoNo.setTextColor(Color.parseColor("#555555"));
        videoBoth.setTextColor(Color.parseColor("#555555"));

        videoYes.setBackground(getDrawable(R.drawable.item_deselected));
        videoNo.setBackground(getDrawable(R.drawable.item_deselected));
        videoBoth.setBackground(getDrawable(R.drawable.item_deselected));

        TextView selectedView;

        if(video.equals("true")){
            videoYes.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = videoYes;
        }
        else if (video.equals("false")){
            videoNo.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = videoNo;
        }
        else {
            videoBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = videoBoth;
        }

        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

    /**
     * Repaints the audio group: "true" selects Yes, "false" selects No and anything else selects
     * Both.
     */
    public final void setAudio(String audio){

        audioYes.setTextColor(Color.parseColor("#555555"));
        audioNo.setTextColor(Color.parseColor("#555555"));
        audioBoth.setTextColor(Color.parseColor("#555555"));

        audioYes.setBackground(getDrawable(R.drawable.item_deselected));
        audioNo.setBackground(getDrawable(R.drawable.item_deselected));
        audioBoth.setBackground(getDrawable(R.drawable.item_deselected));

        TextView selectedView;

        if(audio.equals("true")){
            audioYes.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = audioYes;
        }
        else if (audio.equals("false")){
            audioNo.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = audioNo;
        }
        else {
            audioBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = audioBoth;
        }

        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

    /**
     * The parameter, not the bookmark field, decides the highlight; every caller in this class
     * passes the field, so the two agree.
     */
    public final void setBookmark(String Bookmark){

        bookmarkYes.setTextColor(Color.parseColor("#555555"));
        bookmarkNo.setTextColor(Color.parseColor("#555555"));
        bookmarkBoth.setTextColor(Color.parseColor("#555555"));

        bookmarkYes.setBackground(getDrawable(R.drawable.item_deselected));
        bookmarkNo.setBackground(getDrawable(R.drawable.item_deselected));
        bookmarkBoth.setBackground(getDrawable(R.drawable.item_deselected));

        TextView selectedView;

        if(Bookmark.equals("true")){
            bookmarkYes.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = bookmarkYes;
        }
        else if (Bookmark.equals("false")){
            bookmarkNo.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = bookmarkNo;
        }
        else {
            bookmarkBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = bookmarkBoth;
        }

        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

    /**
     * Repaints the online group from the parameter only: "true" selects Yes, "false" selects No
     * and anything else selects Both.
     */
    public final void setOnline(String Online){

        onlineYes.setTextColor(Color.parseColor("#555555"));
        onlineNo.setTextColor(Color.parseColor("#555555"));
        onlineBoth.setTextColor(Color.parseColor("#555555"));

        onlineYes.setBackground(getDrawable(R.drawable.item_deselected));
        onlineNo.setBackground(getDrawable(R.drawable.item_deselected));
        onlineBoth.setBackground(getDrawable(R.drawable.item_deselected));

        TextView selectedView;

        if(Online.equals("true")){
            onlineYes.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = onlineYes;
        }
        else if (Online.equals("false")){
            onlineNo.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = onlineNo;
        }
        else {
            onlineBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
            selectedView = onlineBoth;
        }

        selectedView.setBackground(getDrawable(R.drawable.item_selected));
    }

}
