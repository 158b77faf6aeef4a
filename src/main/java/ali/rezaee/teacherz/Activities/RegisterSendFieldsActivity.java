/*
 * Collects the sign-up details for the mobile number passed in and posts them to the server as
 * either a student or a teacher. The student and teacher toggles set userType, which decides which
 * extra rows are visible and which fields the send button checks and sends. The gender toggles set
 * gender, which also picks the placeholder picture. City, birth date and photo are chosen in other
 * activities started for a result, and onActivityResult copies their answers into the shared
 * fields cityId, cityName, birthDate, photoData and hasPhoto. A photo goes through a permission
 * request, a source picker, then the camera or gallery, then a crop screen whose bitmap becomes
 * photoData.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.EditTextUtils;
import app.callbacks.ErrorToaster;
import app.callbacks.RegisterSendFieldsErrorListener;
import app.callbacks.RegisterSendFieldsStudentResponseListener;
import app.callbacks.RegisterSendFieldsTeacherErrorListener;
import app.callbacks.RegisterSendFieldsTeacherResponseListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.enums.UserKind;

import app.ui.ImageEncoder;
import app.ui.UiUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSendFieldsActivity extends AppCompatActivity {

    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public TextView teacherRadio;
    public TextView studentRadio;
    public LinearLayout photoLayout;
    public TextView emailEditText;
    public TextView genderManView;
    public TextView genderWomanView;
    public TextView cityView;
    public TextView birthDateView;
    public ImageView photoImage;
    public LinearLayout birthDateLayout;
    public LinearLayout emailLayout;

    public String mobile;
    /**
     * 1 is student and 2 is teacher, as set by the two toggles. Value 1 hides the photo, birth
     * date and email rows and highlights the student toggle.
     */
    public int userType = 1;
    /**
     * 1 is man and 2 is woman. updateGenderViews and updatePhotoPlaceholder treat any value other
     * than 1 as woman.
     */
    public int gender = 1;
    /**
     * 0 means no city has been chosen yet, and both send paths refuse to post while it is 0.
     */
    public int cityId = 0;
    public String cityName = "";
    /**
     * Stays empty until the date picker returns. The teacher path requires it to be non-empty, and
     * it is passed back to the picker as its starting value.
     */
    public String birthDate = "";
    /**
     * Kept apart from photoData so that a chosen photo is not replaced by the gender placeholder.
     * It is also passed to the photo source picker.
     */
    public boolean hasPhoto = false;
    /**
     * Encoded crop result, sent as Photo on the teacher path. It is empty when there is no photo
     * and after Remove.
     */
    public String photoData = "";

    /**
     * Requested together when the photo is tapped. onRequestPermissionsResult opens the source
     * picker only if none of them is denied.
     */
    public String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Source image for the crop step: either the camera output file's content URI or the gallery
     * pick. It is kept in a field because the crop starts from a later result call.
     */
    public Uri imageUri;

    // Request codes: 107 city, 111 birth date, 113 photo source, 114 camera, 115 gallery, 116 crop
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)

    {

        super.onActivityResult(requestCode, resultCode, data);



        if (requestCode == 107)

        {

            // Cancelled pickers leave the current values unchanged.
            if (resultCode == RESULT_OK)

            {

                // A missing CityId extra yields 0, which the send checks treat as no city.
                int cityId = data.getIntExtra("CityId", 0);

                String cityName = data.getStringExtra("CityName");



                this.cityId = cityId;

                this.cityName = cityName;



                cityView.setText(cityName);

            }
        }

        else

            if (requestCode == 111)

            {

                if (resultCode == RESULT_OK)

                {

                    String birthDate = data.getStringExtra("BirthDate");



                    this.birthDate = birthDate;

                    birthDateView.setText(birthDate);

                }

            }
            else

                if (requestCode == 113)

                {

                    if (resultCode == RESULT_OK)

                    {

                        String takeMode = data.getStringExtra("SelectedTakeMode");



                        // Any mode other than the three handled below is ignored, and the photo
                        // stays as it was.
                        if (takeMode.equals("Camera"))

                        {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);



                            // The camera writes its full-size picture to this fixed file in the
                            // external storage root, so each capture overwrites the previous one.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg");



                            // Wraps the file as a content URI through the app's FileProvider
                            // authority (package name plus .fileprovider) so the camera app can be
                            // given it. The same URI later becomes the crop input.
                            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);



                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);



                            startActivityForResult(intent, 114);

                        }
                        else

                            if (takeMode.equals("Gallery"))

                            {

                                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);



                                startActivityForResult(pickPhoto, 115);

                            }
                            else

                                if (takeMode.equals("Remove"))

                                {

                                    // Clearing hasPhoto before updatePhotoPlaceholder is what lets
                                    // the placeholder replace the old picture, because that method
                                    // returns early while hasPhoto is true.
                                    photoData = "";

                                    hasPhoto = false;



                                    updatePhotoPlaceholder();

                                }

                    }

                }
                else

                    if (requestCode == 114)

                    {

                        if (resultCode == RESULT_OK)

                        {

                            // Nothing is read from data at this step. The picture is already at
                            // imageUri, which was set before the camera started.
                            cropImage();

                        }

                    }
                    else

                        if (requestCode == 115)

                        {

                            if (resultCode == RESULT_OK)

                            {

                                Uri selectedImage = data.getData();



                                // Replaces any earlier camera URI so that cropImage works on the
                                // picked image.
                                imageUri = selectedImage;



                                cropImage();

                            }

                        }
                        else

                            if (requestCode == 116)

                                if (resultCode == RESULT_OK)

                                {

                                    // Because cropImage sets return-data, the crop screen returns
                                    // the cropped picture as a Bitmap under the data extra.
                                    Bundle extras = data.getExtras();

                                    Bitmap photo = (Bitmap) extras.get("data");



                                    // The encoded string is what the teacher request sends. The
                                    // bitmap itself only updates the preview.
                                    photoData = ImageEncoder.encodeBitmap(photo, 300);



                                    photoImage.setImageBitmap(photo);



                                    // Set after the preview so that later gender changes leave
                                    // this picture in place.
                                    hasPhoto = true;

                                }

    }



    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_register_send_fields);



        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);



        // The launching intent must carry extras containing Mobile. getExtras() returns null when
        // there are none, and this line would then throw.
        mobile = getIntent().getExtras().getString("Mobile");



        firstNameEditText = (EditText)findViewById(R.id.txtRegisterFirstName);

        lastNameEditText = (EditText)findViewById(R.id.txtRegisterLastName);

        emailEditText = (EditText)findViewById(R.id.txtRegisterEmail);

        photoLayout = (LinearLayout) findViewById(R.id.layoutRegisterPhoto);

        birthDateLayout = (LinearLayout) findViewById(R.id.layoutRegisterBirthDate);

        emailLayout = (LinearLayout) findViewById(R.id.layoutRegisterEmail);



        photoImage = (ImageView)findViewById(R.id.imgRegisterPhoto);



        // Tapping the picture only requests the permissions. The source picker opens later, from
        // onRequestPermissionsResult, under request code 200.
        photoImage.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                ActivityCompat.requestPermissions(RegisterSendFieldsActivity.this, permissions, 200);

            }

        });



        studentRadio = (TextView)findViewById(R.id.radioRegisterStudent);

        studentRadio.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Each toggle sets the type first, then refreshes the row visibility and toggle
                // colours, both of which read it.
                userType = 1;



                updateVisibility();

                updateTypeViews();

            }

        });



        teacherRadio = (TextView)findViewById(R.id.radioRegisterTeacher);

        teacherRadio.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                userType = 2;



                updateVisibility();

                updateTypeViews();

            }

        });



        genderManView = (TextView) findViewById(R.id.radioRegisterGenderMan);

        genderManView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                gender = 1;



                // Redraws the placeholder for the new gender unless a real photo is shown, then
                // recolours the toggles.
                updatePhotoPlaceholder();

                updateGenderViews();

            }

        });



        genderWomanView = (TextView) findViewById(R.id.radioRegisterGenderWoman);

        genderWomanView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                gender = 2;



                updatePhotoPlaceholder();

                updateGenderViews();

            }

        });



        cityView = (TextView)findViewById(R.id.btnRegisterCity);

        cityView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);

                intent.putExtra("RequestCode", 107);



                startActivityForResult(intent, 107);

            }

        });



        birthDateView = (TextView)findViewById(R.id.btnRegisterBirthDate);

        birthDateView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), SelectPersianDateActivity.class);



                // Passes the current value, which is empty when none is set, so the picker can
                // start from it.
                intent.putExtra("LastBirthDate", birthDate);



                startActivityForResult(intent, 111);

            }

        });



        TextView sendButton = (TextView)findViewById(R.id.btnSendFields);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Any userType other than UserKind.Student.value takes the teacher branch below,
                // which also requires a birth date and sends email and photo.
                if (userType == UserKind.Student.value)

                {

                    // Gets one line per missing field, each starting with a newline. For example,
                    // with first name and city empty it holds two newline-led lines, and
                    // substring(1) in the message box call removes only the leading newline.
                    String errorText = "";



                    if (EditTextUtils.isEmpty(firstNameEditText))

                        errorText += "\n- نام";

                    if (EditTextUtils.isEmpty(lastNameEditText))

                        errorText += "\n- نام خانوادگی";

                    if (cityId == 0)

                        errorText += "\n- شهر";



                    if (errorText.isEmpty())

                    {


                        // Not cancelable, so the user cannot dismiss it while the request runs.
                        // The same dialog is handed to both listeners below.
                        final ProgressDialog progressDialog = new ProgressDialog(RegisterSendFieldsActivity.this);

                        progressDialog.setMessage(getResources().getString(R.string.please_wait));

                        progressDialog.setCancelable(false);

                        progressDialog.show();



                        JSONObject postparams = new JSONObject();



                        try

                        {

                            postparams.put("FirstName", firstNameEditText.getText().toString().trim());

                            postparams.put("LastName", lastNameEditText.getText().toString().trim());

                            postparams.put("Mobile", mobile);

                            // The texted code, which the server checks before it signs the mobile up.
                            postparams.put("Code", getIntent().getIntExtra("Code", 0) + "");

                            // Gender and CityId are sent as strings, while VersionCode and Sdk are
                            // sent as JSON numbers.
                            postparams.put("Gender", gender + "");

                            postparams.put("CityId", cityId + "");

                            postparams.put("VersionCode", 6);

                            postparams.put("VersionName", "1.6.5");

                            postparams.put("Model", Build.MODEL);

                            postparams.put("Sdk", Build.VERSION.SDK_INT);

                            postparams.put("Release", Build.VERSION.RELEASE);

                        }

                        catch (JSONException e)

                        {

                            e.printStackTrace();



                            ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);

                        }



                        // Student and teacher posts use different response and error listener
                        // classes. Each listener is given this activity and the progress dialog.
                        RegisterSendFieldsStudentResponseListener responseListener = new RegisterSendFieldsStudentResponseListener(RegisterSendFieldsActivity.this, progressDialog);

                        RegisterSendFieldsErrorListener errorListener = new RegisterSendFieldsErrorListener(RegisterSendFieldsActivity.this, progressDialog);



                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example/MobileApi/AddUserStudent", postparams,

                                responseListener,

                                errorListener

                        );



                        // Volley policy with a 30 s initial timeout and one retry. The backoff
                        // multiplier of 1.0 adds 30 × 1.0 to the timeout, so the retry waits 60 s.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));



                        // The request is queued through the app-wide Global instance, and Volley
                        // delivers the listener callbacks on the main thread.
                        Global.getInstance().addToRequestQueue(jsObjRequest);



                    }
                    else
                        UiUtils.showMessageBox(RegisterSendFieldsActivity.this, "لطفاً این فیلدها را تکمیل کنید :", errorText.substring(1));



                }
                else
                    {

                        // Teacher path, using the same error scheme as the student one with birth
                        // date added as a required field. Email and photo are not checked and are
                        // sent as they are, the photo being empty when none was chosen.
                        String errorText = "";



                        if (EditTextUtils.isEmpty(firstNameEditText))

                            errorText += "\n- نام";

                        if (EditTextUtils.isEmpty(lastNameEditText))

                            errorText += "\n- نام خانوادگی";

                        if (birthDate.isEmpty())

                            errorText += "\n- تاریخ تولد";

                        if (cityId == 0)

                            errorText += "\n- شهر";



                        if (errorText.isEmpty())

                        {


                            final ProgressDialog progressDialog = new ProgressDialog(RegisterSendFieldsActivity.this);



                            progressDialog.setMessage(getResources().getString(R.string.please_wait));

                            progressDialog.setCancelable(false);

                            progressDialog.show();



                            JSONObject postparams = new JSONObject();



                            try

                            {

                                postparams.put("FirstName", firstNameEditText.getText().toString().trim());

                                postparams.put("LastName", lastNameEditText.getText().toString().trim());

                                postparams.put("Mobile", mobile);

                                postparams.put("Code", getIntent().getIntExtra("Code", 0) + "");

                                postparams.put("Gender", gender + "");

                                postparams.put("CityId", cityId + "");

                                // Sent in exactly the form the date picker returned, without
                                // conversion.
                                postparams.put("BirthDate", birthDate);

                                postparams.put("Email", emailEditText.getText().toString().trim());

                                postparams.put("Photo", photoData);

                                postparams.put("VersionCode", 6);

                                postparams.put("VersionName", "1.6.5");

                                postparams.put("Model", Build.MODEL);

                                postparams.put("Sdk", Build.VERSION.SDK_INT);

                                postparams.put("Release", Build.VERSION.RELEASE);

                            }

                            catch (JSONException e)

                            {

                                e.printStackTrace();



                                ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);

                            }



                            RegisterSendFieldsTeacherResponseListener responseListener = new RegisterSendFieldsTeacherResponseListener(RegisterSendFieldsActivity.this, progressDialog);

                            RegisterSendFieldsTeacherErrorListener errorListener = new RegisterSendFieldsTeacherErrorListener(RegisterSendFieldsActivity.this, progressDialog);



                            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example/MobileApi/AddUserTeacher", postparams,

                                    responseListener,

                                    errorListener

                            );



                            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));



                            Global.getInstance().addToRequestQueue(jsObjRequest);



                        }
                        else
                            UiUtils.showMessageBox(RegisterSendFieldsActivity.this, "لطفاً این فیلدها را تکمیل کنید :", errorText.substring(1));



                    }

            }
        });



        // Brings the views in line with the defaults (student, man) before any tap.
        updateVisibility();

        updateTypeViews();

        updateGenderViews();



        // Half a second after this form is created, the mobile entry and SMS screens held in
        // Global are closed, so going back skips them. Global.sendMobileActivity is set in
        // RegisterSendMobileActivity.onCreate.
        new Handler().postDelayed(new Runnable() {



            @Override

            public void run() {

                Global.sendMobileActivity.finish();

                Global.getSmsActivity.finish();

            }

        }, 500);





    }



    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.app_bar_register_send_fields_items, menu);

        return true;

    }



    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.

        int id = item.getItemId();



        // The return item closes the form, and the call still falls through to the superclass.
        if (id == R.id.btnRegisterSendFieldsReturn)

        {

            this.finish();

        }



        return super.onOptionsItemSelected(item);

    }



    /**
     * userType 1 highlights the student toggle, and any other value highlights the teacher toggle.
     */
    public final void updateTypeViews()

    {

        if (userType == 1)

        {

            studentRadio.setTextColor(getResources().getColor(R.color.colorPrimary));

            teacherRadio.setTextColor(getResources().getColor(R.color.colorGrayDarkest));

            studentRadio.setBackground(getDrawable(R.drawable.item_selected));

            teacherRadio.setBackground(getDrawable(R.drawable.item_deselected));

        }
        else
        {

            teacherRadio.setTextColor(getResources().getColor(R.color.colorPrimary));

            studentRadio.setTextColor(getResources().getColor(R.color.colorGrayDarkest));

            teacherRadio.setBackground(getDrawable(R.drawable.item_selected));

            studentRadio.setBackground(getDrawable(R.drawable.item_deselected));

        }



    }



    public final void updateGenderViews()

    {

        if (gender == 1)

        {

            genderManView.setTextColor(getResources().getColor(R.color.colorPrimary));

            genderWomanView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));

            genderManView.setBackground(getDrawable(R.drawable.item_selected));

            genderWomanView.setBackground(getDrawable(R.drawable.item_deselected));

        }
        else
            {

                genderWomanView.setTextColor(getResources().getColor(R.color.colorPrimary));

                genderManView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));

                genderWomanView.setBackground(getDrawable(R.drawable.item_selected));

                genderManView.setBackground(getDrawable(R.drawable.item_deselected));

            }

    }



    /**
     * Example: with gender 2 and no photo, photo_woman is shown. With hasPhoto true, nothing
     * changes.
     */
    public final void updatePhotoPlaceholder()

    {

        if (hasPhoto)

            return;



        photoImage.setImageResource((gender == 1)? R.drawable.photo_man : R.drawable.photo_woman);

    }



    public final void updateVisibility()

    {

        // Only the teacher type shows the photo, birth date and email rows. GONE removes them from
        // the layout for students instead of leaving blank space.
        int visibility = (userType == 1)? View.GONE : View.VISIBLE;



        photoLayout.setVisibility(visibility);

        birthDateLayout.setVisibility(visibility);

        emailLayout.setVisibility(visibility);

    }



    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 200)

        {

            // The photo source picker opens only when every requested permission is held
            boolean granted = true;



            // This permissions is the parameter, which hides the field of the same name. Each
            // entry's current state is checked, not grantResults, and the first denied one stops
            // the loop.
            for (String permission : permissions)

            {

                int permissionStatus = PermissionChecker.checkSelfPermission(this, permission);



                if (permissionStatus == PermissionChecker.PERMISSION_DENIED)

                {

                    granted = false;

                    break;

                }

            }



            if (granted)

            {

                Intent intent = new Intent(getApplicationContext(), SelectTakePhotoActivity.class);



                // Tells the picker whether a photo is set. A Remove answer comes back to
                // onActivityResult under 113 and clears it.
                intent.putExtra("Photo", hasPhoto);



                startActivityForResult(intent, 113);

            }



            return;

        }



    }



    /**
     * Sends imageUri to a crop activity for a 1:1 crop of 230 by 230 and asks for the result
     * inline as a bitmap, which returns under request code 116. Read permission on the URI is
     * granted so the crop app can open a FileProvider URI.
     */
    public void cropImage() {

        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            cropIntent.setDataAndType(imageUri, "image/*");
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

            // Without a handler for the crop action, the user gets a short toast and the photo
            // stays as it was.
            String errorMessage = "Whoops - your device doesn't support the crop action!";

            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);

            toast.show();

        }

    }



}
