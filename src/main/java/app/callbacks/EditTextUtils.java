/*
 * Reports whether a text field holds no characters; spaces count as content.
 */
package app.callbacks;

import android.widget.EditText;

public final class EditTextUtils {

    public static boolean isEmpty(EditText editText) {

        return editText.getText().toString().isEmpty();
    }

}
