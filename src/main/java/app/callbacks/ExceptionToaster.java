/*
 * Shows an exception's message as a toast of the given length, then prints its stack trace.
 */
package app.callbacks;

import android.content.Context;
import android.widget.Toast;

public final class ExceptionToaster {

    public static void showError(Exception e, Context applicationContext, int length) {
        Toast.makeText(applicationContext, e.getMessage(), length).show();
        e.printStackTrace();
    }


}
