package app.callbacks;

import ali.rezaee.teacherz.Activities.MainActivity;
import ali.rezaee.teacherz.R;

import app.ui.UiUtils;

/**
 * Shows the generic data error box on the main screen, with no retry controls.
 */
public class MainErrorListener implements i1.p_2.a_2 {
    public final MainActivity activity;

    public MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(i1.s_2 response) {
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
