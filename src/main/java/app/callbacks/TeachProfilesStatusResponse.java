package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfilesActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

import app.models.TeachProfileItem;
import com.android.volley.Response.Listener;
import app.ui.UiUtils;

/**
 * Success callback for a status change on one profile. The item is identified by its list index,
 * fixed when the request was made.
 */
public class TeachProfilesStatusResponse implements Listener {
	private final ProgressDialog dialog;
	private final int index;
	private final TeachProfilesActivity activity;

	/**
	 * Constructor
	 * @param activity activity instance that this listener was created in.
	 * @param index index of the item in the profile list
	 * @param dialog dialog to dismiss when this listener is invoked
	 */
	public TeachProfilesStatusResponse(final TeachProfilesActivity activity, final int index, final ProgressDialog dialog) {
		//assign fields
		this.activity = activity;
		this.index = index;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(final Object response) {
				final JSONObject data = (JSONObject) response;
				try {
					//read JSON response
					final boolean activated = data.getBoolean("Activated");
					final int statusId = data.getInt("StatusId");
					final String statusName = data.getString("StatusName");

					//update status for this item only
					if (activated) {
						// If the list changed since the request, this index may point at another
						// item or be out of range. An out-of-range index lands in the catch below.
						final TeachProfileItem item = activity.profiles.get(index);
						item.statusId = statusId;
						item.statusName = statusName;
						// The adapter must be notified or the list keeps showing the old status.
						activity.adapter.notifyDataSetChanged();
						activity.updateEmptyState();
					}

					else {
						UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
					}
				}

				//handle JSON reading errors
				catch (final Exception e) {
					// Any exception inside the try is caught here, so the dialog is still
					// dismissed afterwards.
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
				}

				//dismiss loading dialog
				dialog.dismiss();
	}
}
