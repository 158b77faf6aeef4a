package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.R;
import app.ui.UiUtils;

/**
 * Shows the generic error box on any failure. There is no wait dialog to close here.
 */
public class RegisterGetSmsErrorListener  implements i1.p_2.a_2{
    public final RegisterGetSmsActivity registerActivity;

    public RegisterGetSmsErrorListener(RegisterGetSmsActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void b(i1.s_2 error) {
        UiUtils.showMessageBox(registerActivity,registerActivity.getResources().getString(R.string.get_data_error_title),registerActivity.getString(R.string.get_data_error_text));
    }
}
