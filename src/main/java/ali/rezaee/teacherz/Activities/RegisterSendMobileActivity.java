/*
 * First screen of the mobile sign-up. It checks the typed number against a pattern resource, asks
 * the user to confirm it in a yes/no dialog, and leaves the work after confirmation to the
 * callback classes bound to the dialog buttons. It stores itself in Global.sendMobileActivity so
 * the later form screen can close it, and asks for the SMS receive permission as soon as it opens.
 * openGetSmsActivity starts the code entry screen with this screen's mode and the typed number.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.RegisterSendMobileCancelListener;
import app.callbacks.RegisterSendMobileClickListener;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.ui.UiUtils;

public class RegisterSendMobileActivity extends AppCompatActivity {



	/**
	 * Bundle.getInt returns 0 when the Mode extra is absent, which equals this value.
	 */
	public static final int DEFAULT_MODE = 0;



	public int mode;

	public EditText mobileEditText;

	public TextView sendButton;

	public String[] permissions = { Manifest.permission.RECEIVE_SMS };



	@Override

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_register_send_mobile);



		Global.sendMobileActivity = this;



		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);



		mode = getIntent().getExtras().getInt("Mode");



		mobileEditText = (EditText)findViewById(R.id.txtRegisterSendMobile);

		sendButton = (TextView)findViewById(R.id.btnRegisterSendMobile);



		// Requested on opening under code 203, before the user taps send.
		ActivityCompat.requestPermissions(this, permissions, 203);



		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View view) {

				// matches() requires the whole text to fit the pattern, so any extra characters
				// around the number fail the check.
				if (mobileEditText.getText().toString().matches(getResources().getString(R.string.mobile_pattern))) {

					final RegisterSendMobileActivity currentActivity = RegisterSendMobileActivity.this;



					// Inflated with no parent because the AlertDialog attaches the view through
					// setView.
					final View dialogView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_yes_no, null);



					TextView messageTextView = (TextView) dialogView.findViewById(R.id.txtDialogYesNoMessage);

					TextView positiveButton = (TextView) dialogView.findViewById(R.id.btnDialogYesNoPositive);

					TextView negativeButton = (TextView) dialogView.findViewById(R.id.btnDialogYesNoNegative);



					messageTextView.setText(new StringBuilder("آیا شماره ").append(mobileEditText.getText().toString()).append(" صحیح است؟").toString());



					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);



					builder.setView(dialogView);

					builder.setCancelable(true);



					final AlertDialog dialog = builder.create();



					// Both listener classes receive this activity and the dialog they belong to.
					positiveButton.setOnClickListener(new RegisterSendMobileClickListener(currentActivity, dialog));



					negativeButton.setOnClickListener(new RegisterSendMobileCancelListener(currentActivity, dialog));



					dialog.show();

				}
				else
					UiUtils.showMessageBox(RegisterSendMobileActivity.this, getResources().getString(R.string.mobile_is_not_valid), "");

			}

		});







	}



	@Override

	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.app_bar_register_send_mobile_items, menu);

		return true;

	}



	@Override

	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here.

		int id = item.getItemId();



		if (id == R.id.btnRegisterSendMobileReturn)

		{

			this.finish();

		}



		return super.onOptionsItemSelected(item);

	}



	/**
	 * Takes the activity as a parameter instead of using this. It reads mode and the number
	 * field's text at the moment it is called.
	 */
	public static void openGetSmsActivity(RegisterSendMobileActivity currentActivity) {

		Intent intent = new Intent(currentActivity.getApplicationContext(), RegisterGetSmsActivity.class);



		intent.putExtra("Mode", currentActivity.mode);

		intent.putExtra("Mobile", currentActivity.mobileEditText.getText().toString());



		currentActivity.startActivity(intent);

	}



}
