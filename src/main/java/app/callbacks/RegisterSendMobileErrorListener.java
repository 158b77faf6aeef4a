package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;
import ali.rezaee.teacherz.R;

import app.ui.UiUtils;

/**
 * Shows the same generic error box for every request failure. The error argument is never read,
 * and there is no progress dialog to dismiss.
 */
public class RegisterSendMobileErrorListener implements i1.p_2.a_2 {

    public final RegisterSendMobileActivity activity;

    public RegisterSendMobileErrorListener(RegisterSendMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 error) {
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
