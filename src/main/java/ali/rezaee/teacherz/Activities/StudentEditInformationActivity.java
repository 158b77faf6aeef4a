/*
 * Lets a student edit first name, last name, gender and city, starting from the values held in
 * Global.sessionHolder. Gender lives in the gender field (1 or 2) and is redrawn by
 * updateGenderSelection on each tap. The city comes back from SelectCityActivity through
 * onActivityResult under request code 108. Saving checks both name fields first. It then POSTs the
 * edited values with the session token as JSON through the shared Volley queue, and
 * StudentEditResponseListener and StudentEditErrorListener, which both receive the progress
 * dialog, handle the outcome.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.EditTextUtils;
import app.callbacks.ErrorToaster;
import app.callbacks.StudentEditErrorListener;
import app.callbacks.StudentEditResponseListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.UiUtils;

import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentEditInformationActivity extends AppCompatActivity
{
    public EditText firstNameInput, lastNameInput;
    public TextView genderManView, genderWomanView, cityView, saveButton;

    /**
     * Working copies of the chosen gender and city. onCreate seeds them from the session and the
     * save handler sends them; this class never writes them back to the session.
     */
    public int gender = 1, cityId = 0;
    public String cityName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_student_edit_information);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        firstNameInput = (EditText) findViewById(R.id.txtStudentEditInformationFirstName);
        lastNameInput = (EditText) findViewById(R.id.txtStudentEditInformationLastName);
        genderManView = (TextView) findViewById(R.id.radioStudentEditInformationGenderMan);
        genderWomanView = (TextView) findViewById(R.id.radioStudentEditInformationGenderWoman);
        cityView = (TextView) findViewById(R.id.btnStudentEditInformationCity);
        saveButton = (TextView) findViewById(R.id.btnStudentEditInformationSave);

        // Seeded before updateGenderSelection runs, so the highlighted gender matches the stored
        // one when the screen opens.
        gender = Global.sessionHolder.gender;
        cityId = Global.sessionHolder.cityId;
        cityName = Global.sessionHolder.cityName;

        firstNameInput.setText(Global.sessionHolder.firstName);
        lastNameInput.setText(Global.sessionHolder.lastName);
        cityView.setText(Global.sessionHolder.cityName);
        updateGenderSelection();

        genderManView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                gender = 1;
                updateGenderSelection();
            }
        });

        genderWomanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                gender = 2;
                updateGenderSelection();
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                // The same code 108 goes into the extra and into startActivityForResult, and
                // onActivityResult accepts a result only under this code, so the three must stay
                // in step.
                intent.putExtra("RequestCode", 108);
                startActivityForResult(intent, 108);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Gets one newline-dash-label line for each empty name field; if it is still empty
                // afterwards, both fields passed the check and the request is sent.
                String alarmEmptyField = "";
                        if(EditTextUtils.isEmpty(firstNameInput))
                            alarmEmptyField += "\n- نام";
                        if(EditTextUtils.isEmpty(lastNameInput))
                            alarmEmptyField += "\n- نام خانوادگی";
                if(alarmEmptyField.isEmpty())
                {
                    // Made non-cancelable so the back key cannot dismiss it while the request
                    // runs; the same dialog is handed to both the success and the error listener.
                    ProgressDialog pDialog = new ProgressDialog(StudentEditInformationActivity.this);
                    pDialog.setMessage(getResources().getString(R.string.please_wait));
                    pDialog.setCancelable(false);
                    pDialog.show();

                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("Token", Global.sessionHolder.token);
                        // Ids, gender and city are sent as strings by concatenating with an empty
                        // string; the names are trimmed before they are put.
                        jsonObject.put("UserId", "" + Global.sessionHolder.userId);
                        jsonObject.put("FirstName", firstNameInput.getText().toString().trim());
                        jsonObject.put("LastName", lastNameInput.getText().toString().trim());
                        jsonObject.put("Gender", "" + gender);
                        jsonObject.put("CityId", "" + cityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorToaster.showError(e, getApplicationContext(), Toast.LENGTH_LONG);
                    }
                    StudentEditResponseListener successListener = new StudentEditResponseListener(StudentEditInformationActivity.this, pDialog);
                    StudentEditErrorListener errorListener = new StudentEditErrorListener(StudentEditInformationActivity.this , pDialog);
                    Request request = new JsonObjectRequest(Request.Method.POST, "https://service.example/MobileApi/EditUserStudent", jsonObject, successListener, errorListener);
                    // Volley retry policy with a 30-second timeout, one retry and a backoff
                    // multiplier of 1.0, so the retry also waits 30 seconds.
                    request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000,1,1.0f));
                    Global.getInstance().addToRequestQueue(request);
                }else
                {
                    // substring(1) drops only the leading newline. With both fields empty, the
                    // text "\n- A\n- B" is shown as "- A\n- B", one missing field per line.
                    UiUtils.showMessageBox(StudentEditInformationActivity.this, "لطفاً این فیلدها را تکمیل کنید :", alarmEmptyField.substring(1));
                }
            }
        });

    }

    public final void updateGenderSelection()
    {
        // Only value 1 highlights the man view; every other value, 2 included, highlights the
        // woman view. Each branch restyles both views, so exactly one looks selected.
        if(gender == 1)
        {
            genderManView.setTextColor(getResources().getColor(R.color.colorPrimary));
            genderManView.setBackground(getDrawable(R.drawable.item_selected));
            genderWomanView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
            genderWomanView.setBackground(getDrawable(R.drawable.item_deselected));
        }
        else
        {
            genderWomanView.setTextColor(getResources().getColor(R.color.colorPrimary));
            genderWomanView.setBackground(getDrawable(R.drawable.item_selected));
            genderManView.setTextColor(getResources().getColor(R.color.colorGrayDarkest));
            genderManView.setBackground(getDrawable(R.drawable.item_deselected));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108)
        {
            if (resultCode == RESULT_OK)
            {
                // A missing CityId extra falls back to 0. cityId, cityName and the button text are
                // set together, so a later save sends the city that is shown.
                int id = data.getIntExtra("CityId", 0);
                String title = data.getStringExtra("CityName");
                cityId = id;
                cityName = title;
                cityView.setText(cityName);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.app_bar_student_edit_information_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The return item closes the screen without saving, and any edits are dropped; the call
        // still falls through to the default handling.
        if(item.getItemId() == R.id.btnStudentEditInformationReturn) finish();
        return super.onOptionsItemSelected(item);
    }

}
