package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;
import ali.rezaee.teacherz.R;

import android.widget.Toast;

import org.json.JSONObject;

import com.android.volley.Response.Listener;
import app.ui.UiUtils;

/**
 * Handles the mobile-number check and either moves on to SMS verification or explains why not.
 */
public class RegisterSendMobileResponse implements Listener {
	private final RegisterSendMobileActivity activity;

	public RegisterSendMobileResponse(final RegisterSendMobileActivity activity) {
		this.activity = activity;
	}

	@Override public void onResponse(final Object response) {

		//parse JSON response
		//if json response was ok and has its elements, get them
		final JSONObject data = (JSONObject) response;
		try {
			// Both flags are read up front, so a missing BlockedUser key fails even in mode 2,
			// where it is unused.
			final boolean existUser = data.getBoolean("ExistUser");
			final boolean blockedUser = data.getBoolean("BlockedUser");

			final String title;
			final String msg;

			// Mode 2 rejects a number that already exists and lets a new one proceed. The blocked
			// flag is ignored here. In other modes the number must exist and must not be blocked.
			if (activity.mode == 2) {
				if (existUser) {
					title = activity.getResources().getString(R.string.exist_user_title);
					msg = activity.getResources().getString(R.string.exist_user_text);
				} else {
					RegisterSendMobileActivity.openGetSmsActivity(activity);
					return;
				}
			}
			//check if mobile was not exist to send its registered message
			else if (!existUser) {
				title = activity.getResources().getString(R.string.not_exist_user_title);
				msg = activity.getResources().getString(R.string.not_exist_user_text);
			}
			//check if user was blocked to send its blocked message
			else if (blockedUser) {
				title = activity.getResources().getString(R.string.blocked_user_title);
				msg = activity.getResources().getString(R.string.blocked_user_text);
			}
			//every thing is ok, open get sms activity
			else {
				// Return early so no message box is shown when moving on.
				RegisterSendMobileActivity.openGetSmsActivity(activity);
				return;
			}
			//show dialog box to user
			UiUtils.showMessageBox(activity, title, msg);

		}
		//handle JSON reading errors
		catch (final Exception e) {
			ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
			//show dialog informing user
			UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
		}
	}
}
