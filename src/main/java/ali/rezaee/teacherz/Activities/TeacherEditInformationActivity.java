/*
 * Lets a teacher edit their profile, starting from the values in Global.sessionHolder, and posts
 * the result as JSON to the EditUserTeacher endpoint. Each picker is started with
 * startActivityForResult and answers in onActivityResult under its own request code: city (109),
 * birth date (112), photo source (113), camera (114), gallery (115) and crop (116). The photo path
 * is fixed: tap the photo, request permissions (200), pick a source, capture or choose an image,
 * crop it, then encode the bitmap into photoData. The fields gender, cityId, hasPhoto and
 * photoData are shared by the click listeners, the result handler and the save request.
 * updatePhotoPlaceholder and updateGenderSelection redraw the views from those fields.
 */
package ali.rezaee.teacherz.Activities;

import androidx.appcompat.app.AppCompatActivity;
import app.callbacks.EditTextUtils;
import app.callbacks.ErrorToaster;
import app.callbacks.TeacherEditProgressListener;
import app.callbacks.TeacherInfoEditor;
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
import android.graphics.drawable.BitmapDrawable;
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

import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the edited values in public fields and not in the views, so the result handler and the
 * save listener read the same state.
 */
public class TeacherEditInformationActivity extends AppCompatActivity {

    public Uri photoUri;
    public ImageView photoImage;
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public TextView maleGenderView;
    public TextView femaleGenderView;
    public TextView cityView;
    public TextView birthDateView;
    public EditText emailEdit;
    public TextView saveButton;

    public int gender = 1; // 1 : Male    2 : Female
    /**
     * Sent as "CityId" on save. It starts from the session and is replaced only by the city
     * picker.
     */
    public int cityId = 0;
    public String cityName = "";
    /**
     * While false, the view shows the gender placeholder. photoData is sent as "Photo" on save and
     * is empty after "Remove", or while the current photo is still loading.
     */
    public boolean hasPhoto = false;
    public String photoData = "";

    /**
     * Every one of these must be granted before the photo source picker opens.
     * onRequestPermissionsResult checks each of them again.
     */
    public String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 109: // Select city
                if (resultCode != RESULT_OK)
                    return;

                // Falls back to 0 if the picker sent no "CityId" extra.
                int cityId = data.getIntExtra("CityId", 0);
                String cityName = data.getStringExtra("CityName");

                // The locals shadow the fields of the same name, so "this." is needed to store the
                // picked city.
                this.cityId = cityId;
                this.cityName = cityName;

                cityView.setText(cityName);
                break;
            case 112: // Select birth date
                if (resultCode != RESULT_OK)
                    return;

                // The birth date is kept only as the view's text. Save reads that text back and
                // checks its format.
                String birthDate = data.getStringExtra("BirthDate");
                birthDateView.setText(birthDate);
                break;
            case 113: // Select take photo
                if (resultCode != RESULT_OK)
                    return;

                String selectedMode = data.getStringExtra("SelectedTakeMode");
                // Only the three known modes do anything. Any other string falls through the
                // switch with no effect.
                switch (selectedMode) {
                    case "Camera":
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Each capture is written to the same picture.jpg in the external storage
                        // root, so a new capture replaces the previous one.
                        File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg");
                        // Kept in a field because the camera result (114) carries no data, and
                        // cropImage reads photoUri directly. The authority must match a
                        // FileProvider declared under this name, or getUriForFile throws.
                        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 114);
                        break;
                    case "Gallery":
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, 115);
                        break;
                    case "Remove":
                        // Clearing both fields makes save send an empty "Photo", because !hasPhoto
                        // is true. The placeholder then reflects the current gender.
                        photoData = "";
                        hasPhoto = false;
                        updatePhotoPlaceholder();
                        break;
                }
                break;
            case 114: // Handle live photo
                if (resultCode == RESULT_OK) {
                    cropImage();
                }
                break;
            case 115: // Handle gallery photo
                if (resultCode == RESULT_OK) {
                    // The gallery returns the chosen image's content URI, which replaces the
                    // camera URI before cropping.
                    photoUri = data.getData();
                    cropImage();
                }
                break;
            case 116: // Crop photo
                if (resultCode == RESULT_OK) {
                    // The bitmap arrives inline because cropImage asks for "return-data".
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    // The encoded string is what save sends as "Photo". Setting hasPhoto stops
                    // later gender changes from replacing the cropped image with a placeholder.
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
        setContentView(R.layout.layout_teacher_edit_information);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        photoImage = findViewById(R.id.imgTeacherEditInformationPhoto);
        firstNameEdit = findViewById(R.id.txtTeacherEditInformationFirstName);
        lastNameEdit = findViewById(R.id.txtTeacherEditInformationLastName);
        maleGenderView = findViewById(R.id.radioTeacherEditInformationGenderMan);
        femaleGenderView = findViewById(R.id.radioTeacherEditInformationGenderWoman);
        cityView = findViewById(R.id.btnTeacherEditInformationCity);
        birthDateView = findViewById(R.id.btnTeacherEditInformationBirthDate);
        emailEdit = findViewById(R.id.txtTeacherEditInformationEmail);
        saveButton = findViewById(R.id.btnTeacherEditInformationSave);

        // Seeds the editable state from the session so that an unchanged form saves the current
        // values.
        gender = Global.sessionHolder.gender;
        cityId = Global.sessionHolder.cityId;
        cityName = Global.sessionHolder.cityName;


        firstNameEdit.setText(Global.sessionHolder.firstName);
        lastNameEdit.setText(Global.sessionHolder.lastName);
        cityView.setText(Global.sessionHolder.cityName);
        birthDateView.setText(Global.sessionHolder.birthDate);
        emailEdit.setText(Global.sessionHolder.email);

        // The placeholder is drawn before the network image is requested, so a teacher without a
        // photo sees the image for their gender at once.
        hasPhoto = Global.sessionHolder.hasPhoto;
        updatePhotoPlaceholder();
        updateGenderSelection();

        // Until onSuccess runs, photoData stays empty and save leaves out "Photo". If loading
        // fails, onError changes nothing, so the stored photo is kept.
        if (hasPhoto) {
            // The photo is encoded once Picasso has loaded it.
            Picasso.get().load("https://app.example/Images/Teachers/" + Global.sessionHolder.photoFileName).into(photoImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // Reads the bitmap back from the image view, because Picasso only placed it
                    // there.
                    photoData = ImageEncoder.encodeBitmap(((BitmapDrawable) photoImage.getDrawable()).getBitmap(), 300);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else photoImage.setImageResource(gender == 1 ? R.drawable.photo_man : R.drawable.photo_woman);

        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in onRequestPermissionsResult under code 200, and only that
                // path opens the photo source picker.
                CompatPermissions.requestPermissionsCompat(TeacherEditInformationActivity.this, permissions, 200);
            }
        });

        maleGenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing gender only changes the image when no photo is set, because
                // updatePhotoPlaceholder checks hasPhoto.
                gender = 1;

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

        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectPersianDateActivity.class);
                // Passes the current text so the date picker can start from the date already
                // shown.
                intent.putExtra("LastBirthDate", birthDateView.getText().toString());
                startActivityForResult(intent, 112);
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                // The request code is also sent as an extra, alongside being used as the result
                // code.
                intent.putExtra("RequestCode", 109);
                startActivityForResult(intent, 109);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects one "\n- " line for each empty required name field. The leading newline
                // is removed before the message is shown.
                String error = "";
                if (EditTextUtils.isEmpty(firstNameEdit))
                    error += "\n- \u0646\u0627\u0645";
                if (EditTextUtils.isEmpty(lastNameEdit))
                    error += "\n- \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc";

                // Only first and last name are required. City, email and birth date are sent as
                // they are.
                if (error.isEmpty()) {
                    // The dialog cannot be cancelled and is handed to both response listeners, so
                    // the form stays blocked while the request is in flight.
                    ProgressDialog prg = new ProgressDialog(TeacherEditInformationActivity.this);
                    prg.setMessage(getResources().getString(R.string.please_wait));
                    prg.setCancelable(false);
                    prg.show();

                    JSONObject postData = new JSONObject();
                    try {
                        postData.put("Token", Global.sessionHolder.token);
                        // Numeric values are sent as strings by concatenating with "".
                        postData.put("UserId", Global.sessionHolder.userId + "");
                        postData.put("FirstName", firstNameEdit.getText().toString().trim());
                        postData.put("LastName", lastNameEdit.getText().toString().trim());
                        postData.put("Gender", gender + "");
                        postData.put("CityId", cityId + "");
                        // Sends the date only if it matches digits/digits/digits. For example,
                        // "1370/5/12" is sent unchanged, while any non-date text shown in the view
                        // is sent as "".
                        postData.put("BirthDate", birthDateView.getText().toString().trim().matches("\\d+/\\d+/\\d+") ? birthDateView.getText().toString().trim() : "");
                        postData.put("Email", emailEdit.getText().toString().trim());
                        // Left out while the current photo has not loaded, so the server keeps it.
                        if (!hasPhoto || !photoData.isEmpty())
                            postData.put("Photo", photoData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorToaster.showError(e, getApplicationContext(), 1);
                    }

                    // The success and error listeners both receive this activity and the dialog.
                    // Each request gets its own pair.
                    TeacherInfoEditor listener = new TeacherInfoEditor(TeacherEditInformationActivity.this, prg);
                    TeacherEditProgressListener errorListener = new TeacherEditProgressListener(TeacherEditInformationActivity.this, prg);
                    Request request = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://app.example/MobileApi/EditUserTeacher",
                            postData, listener, errorListener);
                    // Volley waits 30000 ms, retries once, and uses a backoff multiplier of 1.0,
                    // so the retry also waits 30 seconds.
                    request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
                    // Sends the request through the request queue reached via
                    // Global.getInstance().
                    Global.getInstance().addToRequestQueue(request);
                } else {
                    UiUtils.showMessageBox(TeacherEditInformationActivity.this,
                            "\u0644\u0637\u0641\u0627\u064b \u0627\u06cc\u0646 \u0641\u06cc\u0644\u062f\u0647\u0627 \u0631\u0627 \u062a\u06a9\u0645\u06cc\u0644 \u06a9\u0646\u06cc\u062f :",
                            error.substring(1));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_teacher_edit_information_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The return item closes the screen without saving. The call still goes through to super
        // afterwards.
        if (id == R.id.btnTeacherEditInformationReturn) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                boolean allPermissionsGranted = true;

                // Checks the live permission state rather than grantResults. A single denied
                // permission stops the loop, and then nothing opens.
                for (String perm : permissions)
                    if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                        allPermissionsGranted = false;
                        break;
                    }

                if (allPermissionsGranted) {
                    Intent intent = new Intent(getApplicationContext(), SelectTakePhotoActivity.class);
                    // Tells the source picker whether a photo is currently set.
                    intent.putExtra("Photo", hasPhoto);
                    startActivityForResult(intent, 113);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Opens the device's implicit crop action on photoUri. It asks for a 1:1 crop scaled to 230 by
     * 230 pixels and for the bitmap to come back inline, which case 116 reads. The read grant lets
     * the crop app open FileProvider or gallery URIs. Devices without a crop handler throw
     * ActivityNotFoundException, which is caught and shown as a toast.
     */
    public void cropImage() {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(photoUri, "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 230);
            cropIntent.putExtra("outputY", 230);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, 116);
        }
        catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }



    //region Refresh contents

    public final void updateGenderSelection() {
        // Only 1 selects the male item. Any other value, 2 included, highlights the female item.
        if (gender == 1) { // Male
            maleGenderView.setTextColor(getResources().getColor(R.color.colorPrimary));
            maleGenderView.setBackground(getDrawable(R.drawable.item_selected));

            femaleGenderView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
            femaleGenderView.setBackground(getDrawable(R.drawable.item_deselected));

        } else { // Female
            femaleGenderView.setTextColor(getResources().getColor(R.color.colorPrimary));
            femaleGenderView.setBackground(getDrawable(R.drawable.item_selected));

            maleGenderView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
            maleGenderView.setBackground(getDrawable(R.drawable.item_deselected));
        }
    }


    /**
     * Does nothing when a photo is set, so gender toggles never overwrite a loaded or cropped
     * photo.
     */
    public final void updatePhotoPlaceholder() {
        if (!hasPhoto)
            photoImage.setImageResource(gender == 1 ? R.drawable.photo_man : R.drawable.photo_woman);
    }

    //endregion
}
