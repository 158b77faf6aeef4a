/*
 * Fills a teacher form from Global.sessionHolder and keeps the choices that aren't plain text
 * fields (gender, city, photo) in fields, updated by clicks and by onActivityResult. For a photo,
 * a tap asks for camera and storage permissions (code 200) and the chooser returns a mode (113).
 * The camera or gallery then returns an image (114/115), and the crop returns a bitmap (116) that
 * is encoded into photoData. Request codes 120 and 121 bring back the birth date and city. Saving
 * checks only the two name fields, then posts every field with the session token, giving the wait
 * dialog to the success and error handlers.
 */
package ali.rezaee.teacherz.Activities;

import androidx.appcompat.app.AppCompatActivity;
import app.callbacks.EditTextUtils;
import app.callbacks.ErrorToaster;
import app.callbacks.UpgradeToTeacherErrorHandler;
import app.callbacks.UpgradeToTeacherSuccessHandler;
import app.compat.CompatPermissions;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.android.volley.toolbox.JsonObjectRequest;
import app.ui.ImageEncoder;
import app.ui.UiUtils;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a student become a teacher: the teacher form (name, gender, city, birth date, email,
 * photo) starts from the session and is posted to MobileApi/UpgradeToTeacher. On success
 * UpgradeToTeacherSuccessHandler copies the form into the session and returns RESULT_OK.
 */
public class UpgradeToTeacherActivity extends AppCompatActivity {

    /**
     * Set before the camera starts, to a FileProvider URI for the file the camera writes, or from
     * the gallery result; cropImage reads it.
     */
    public Uri photoUri;
    public ImageView photoImage;
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    /**
     * The two gender options act as a radio pair drawn by updateGenderSelection.
     */
    public TextView maleGenderView;
    public TextView femaleGenderView;
    public TextView cityView;
    public TextView birthDateEdit;
    public EditText emailEdit;
    public TextView saveButton;

    public int gender = 1; // 1 : Male    2 : Female
    /**
     * Replaced from the session in onCreate and by the city picker; sent as a string.
     */
    public int cityId = 0;
    public String cityName = "";
    /**
     * Students have no photo, so the form starts without one. photoData is sent as "Photo".
     */
    public boolean hasPhoto = false;
    /**
     * Empty means no photo; a crop sets it and Remove clears it.
     */
    public String photoData = "";

    /**
     * Asked for under request code 200; all three must be granted before the photo chooser opens.
     */
    public String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker case returns early on a canceled result, so a canceled picker leaves the
        // form as it was.
        switch (requestCode) {
            case 121: // Select city
                if (resultCode != RESULT_OK)
                    return;
                // A result without CityId gives 0; the name is shown as returned.
                this.cityId = data.getIntExtra("CityId", 0);
                this.cityName = data.getStringExtra("CityName");
                cityView.setText(this.cityName);
                break;
            case 120: // Select birth date
                if (resultCode != RESULT_OK)
                    return;
                // Shows the picked date as returned; saving later sends it only if it has the form
                // digits/digits/digits.
                birthDateEdit.setText(data.getStringExtra("BirthDate"));
                break;
            case 113: // Select take photo
                if (resultCode != RESULT_OK)
                    return;
                String selectedMode = data.getStringExtra("SelectedTakeMode");
                // A mode other than the three below is ignored.
                switch (selectedMode) {
                    case "Camera":
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes its image to this file, so case 114
                        // reads no data and cropImage uses photoUri.
                        File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg");
                        // The authority is the package name plus .fileprovider and must match the
                        // provider declared for the app.
                        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 114);
                        break;
                    case "Gallery":
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, 115);
                        break;
                    case "Remove":
                        // Clears both photo fields and shows the gender placeholder again; nothing
                        // is sent until save.
                        photoData = "";
                        hasPhoto = false;
                        updatePhotoPlaceholder();
                        break;
                }
                break;
            case 114: // Handle live photo
                // photoUri already points at the file the camera wrote.
                if (resultCode == RESULT_OK)
                    cropImage();
                break;
            case 115: // Handle gallery photo
                if (resultCode == RESULT_OK) {
                    // The gallery's content URI replaces photoUri before cropping.
                    photoUri = data.getData();
                    cropImage();
                }
                break;
            case 116: // Crop photo
                if (resultCode == RESULT_OK) {
                    // The crop was asked for return-data, so the bitmap comes inline in the "data"
                    // extra.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    // photoData keeps the encoded image, which save posts as "Photo".
                    photoData = ImageEncoder.encodeBitmap(photo, 300);
                    photoImage.setImageBitmap(photo);
                    hasPhoto = true;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_upgrade_to_teacher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        photoImage = findViewById(R.id.imgUpgradeToTeacherPhoto);
        firstNameEdit = findViewById(R.id.txtUpgradeToTeacherFirstName);
        lastNameEdit = findViewById(R.id.txtUpgradeToTeacherLastName);
        maleGenderView = findViewById(R.id.radioUpgradeToTeacherGenderMan);
        femaleGenderView = findViewById(R.id.radioUpgradeToTeacherGenderWoman);
        cityView = findViewById(R.id.btnUpgradeToTeacherCity);
        birthDateEdit = findViewById(R.id.btnUpgradeToTeacherBirthDate);
        emailEdit = findViewById(R.id.txtUpgradeToTeacherEmail);
        saveButton = findViewById(R.id.btnUpgradeToTeacherSave);

        // Form state starts from the session, so an unchanged form posts the current values.
        gender = Global.sessionHolder.gender;
        cityId = Global.sessionHolder.cityId;
        cityName = Global.sessionHolder.cityName;

        firstNameEdit.setText(Global.sessionHolder.firstName);
        lastNameEdit.setText(Global.sessionHolder.lastName);
        cityView.setText(cityName);
        birthDateEdit.setText(Global.sessionHolder.birthDate);
        emailEdit.setText(Global.sessionHolder.email);

        // The placeholder depends on gender, so gender has to be set before these calls.
        updatePhotoPlaceholder();
        updateGenderSelection();

        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo chooser opens from onRequestPermissionsResult under code 200.
                CompatPermissions.requestPermissionsCompat(UpgradeToTeacherActivity.this, permissions, 200);
            }
        });

        maleGenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                // Updates the placeholder too, which changes nothing once a real photo is set.
                updatePhotoPlaceholder();
                updateGenderSelection();
            }
        });

        femaleGenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                updatePhotoPlaceholder();
                updateGenderSelection();
            }
        });

        birthDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectPersianDateActivity.class);
                // Passes the current text so the picker can start from it.
                intent.putExtra("LastBirthDate", birthDateEdit.getText().toString());
                startActivityForResult(intent, 120);
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                // Also passes the request code as an extra.
                intent.putExtra("RequestCode", 121);
                startActivityForResult(intent, 121);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty required field appends a newline, a dash and its label; only the
                // first and last names are required.
                String error = "";
                if (EditTextUtils.isEmpty(firstNameEdit))
                    error += "\n- \u0646\u0627\u0645";
                if (EditTextUtils.isEmpty(lastNameEdit))
                    error += "\n- \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc";

                if (error.isEmpty()) {
                    ProgressDialog prg = new ProgressDialog(UpgradeToTeacherActivity.this);
                    prg.setMessage(getResources().getString(R.string.please_wait));
                    prg.setCancelable(false);
                    prg.show();

                    JSONObject postData = new JSONObject();
                    try {
                        postData.put("Token", Global.sessionHolder.token);
                        postData.put("UserId", Global.sessionHolder.userId + "");
                        postData.put("FirstName", firstNameEdit.getText().toString().trim());
                        postData.put("LastName", lastNameEdit.getText().toString().trim());
                        postData.put("Gender", gender + "");
                        postData.put("CityId", cityId + "");
                        // BirthDate is sent only when the trimmed text matches
                        // digits/digits/digits; for example, 1370/05/12 is sent, while any other
                        // text is sent as an empty string.
                        postData.put("BirthDate", birthDateEdit.getText().toString().trim().matches("\\d+/\\d+/\\d+") ? birthDateEdit.getText().toString().trim() : "");
                        postData.put("Email", emailEdit.getText().toString().trim());
                        postData.put("Photo", photoData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 1 is the value of Toast.LENGTH_LONG.
                        ErrorToaster.showError(e, getApplicationContext(), 1);
                    }

                    UpgradeToTeacherSuccessHandler listener = new UpgradeToTeacherSuccessHandler(UpgradeToTeacherActivity.this, prg);
                    UpgradeToTeacherErrorHandler errorListener = new UpgradeToTeacherErrorHandler(UpgradeToTeacherActivity.this, prg);
                    Request request = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://app-backend.example/MobileApi/UpgradeToTeacher",
                            postData, listener, errorListener);
                    // 30000 ms timeout and one retry, whose timeout grows to 60000 ms with
                    // multiplier 1.
                    request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
                    Global.getInstance().addToRequestQueue(request);
                } else {
                    UiUtils.showMessageBox(UpgradeToTeacherActivity.this,
                            "\u0644\u0637\u0641\u0627\u064b \u0627\u06cc\u0646 \u0641\u06cc\u0644\u062f\u0647\u0627 \u0631\u0627 \u062a\u06a9\u0645\u06cc\u0644 \u06a9\u0646\u06cc\u062f :",
                            error.substring(1));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_upgrade_to_teacher_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes without setting a result, so the caller sees RESULT_CANCELED, and the item
        // still falls through to super.
        if (item.getItemId() == R.id.btnUpgradeToTeacherReturn) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other codes return without calling super.
        if (requestCode != 200)
            return;
        // Checks the current permission state rather than grantResults; one denied permission
        // stops quietly, and another tap on the photo asks again.
        for (String perm : permissions)
            if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED)
                return;

        Intent intent = new Intent(getApplicationContext(), SelectTakePhotoActivity.class);
        // Passes hasPhoto as the "Photo" extra of the chooser.
        intent.putExtra("Photo", hasPhoto);
        startActivityForResult(intent, 113);
    }

    /**
     * Asks for a 1:1 crop of photoUri at 230x230, returned inline as code 116.
     */
    public void cropImage() {
        try {
            // If no app handles this action, startActivityForResult throws
            // ActivityNotFoundException, and the toast below shows while the photo stays as it
            // was.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(photoUri, "image/*");
            // Lets the crop app read the gallery or FileProvider URI.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 230);
            cropIntent.putExtra("outputY", 230);
            // Asks for the bitmap inline, which code 116 reads.
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, 116);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateGenderSelection() {
        // gender 1 selects male, and any other value selects female.
        TextView selected = gender == 1 ? maleGenderView : femaleGenderView;
        TextView other = gender == 1 ? femaleGenderView : maleGenderView;
        selected.setTextColor(getResources().getColor(R.color.colorPrimary));
        selected.setBackground(getDrawable(R.drawable.item_selected));
        other.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
        other.setBackground(getDrawable(R.drawable.item_deselected));
    }

    public final void updatePhotoPlaceholder() {
        // A real photo is never replaced; only while hasPhoto is false does the image follow
        // gender (1 man, otherwise woman).
        if (!hasPhoto)
            photoImage.setImageResource(gender == 1 ? R.drawable.photo_man : R.drawable.photo_woman);
    }
}
