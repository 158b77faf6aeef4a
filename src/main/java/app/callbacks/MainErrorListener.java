/*
 * Volley error callback for MainActivity that shows one fixed data-error message box, built from
 * string resources, for any failed request; the error itself is not inspected.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.R;

import app.ui.UiUtils;

public class MainErrorListener implements com.android.volley.Response.ErrorListener {
    public final MainActivity activity;

    public MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError response) {
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
