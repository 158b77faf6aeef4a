package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;

import app.ui.UiUtils;

/**
 * Closes the progress dialog, then shows the generic error. The error argument is unused.
 */
public class TeacherDetailErrorListener implements i1.p_2.a_2 {
    public final TeacherDetailActivity activity;
    public final ProgressDialog dialog;

    public TeacherDetailErrorListener(TeacherDetailActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void b(i1.s_2 error) {
        dialog.dismiss();
        UiUtils.showMessageBox(activity, activity.getResources().getString(R.string.get_data_error_title), activity.getResources().getString(R.string.get_data_error_text));
    }
}
