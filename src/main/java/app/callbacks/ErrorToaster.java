/*
 * Shows a JSONException's message as a toast of the given length on the given context.
 */
package app.callbacks;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;

public final class ErrorToaster {
    public static void showError(JSONException error, Context context, int length) {
        Toast.makeText(context, error.getMessage(), length).show();
    }
}
