/*
 * Stateless helpers for dp conversion, reading a media file path, Persian number words, view
 * margins and opening the message box screen.
 */
package app.ui;

import ali.rezaee.teacherz.Activities.MessageBoxActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

public class UiUtils {

    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so 3 dp at density 1.5 is 4.5 and becomes 4 px.
        return (int) (dp * density);
    }

    public static String getPathFromUri(Context context, Uri contentUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row the resolver returns for the URI. A null cursor
        // gives null, and the cursor is closed before the path is returned.
        Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        if (cursor != null) {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
        return null;
    }

    public static String persianNumberWord(int number) {
        // Numbers 1 to 20 each map to a Persian word. Any other value, such as 0, 21 or a
        // negative, falls through and returns its decimal digits, for example "21".
        String out = number + "";

        switch (number) {
            case 1:
                out = "یک";
                break;
            case 2:
                out = "دو";
                break;
            case 3:
                out = "سه";
                break;
            case 4:
                out = "چهار";
                break;
            case 5:
                out = "پنج";
                break;
            case 6:
                out = "شش";
                break;
            case 7:
                out = "هفت";
                break;
            case 8:
                out = "هشت";
                break;
            case 9:
                out = "نه";
                break;
            case 10:
                out = "ده";
                break;
            case 11:
                out = "یازده";
                break;
            case 12:
                out = "دوازده";
                break;
            case 13:
                out = "سیزده";
                break;
            case 14:
                out = "چهارده";
                break;
            case 15:
                out = "پانزده";
                break;
            case 16:
                out = "شانزده";
                break;
            case 17:
                out = "هفده";
                break;
            case 18:
                out = "هیجده";
                break;
            case 19:
                out = "نوزده";
                break;
            case 20:
                out = "بیست";
                break;
        }

        return out;
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged. Otherwise the new pixel
        // margins take effect on the layout pass that requestLayout schedules.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static void showMessageBox(Context context, String title, String text) {
        Intent intent = new Intent(context, MessageBoxActivity.class);
        // Title and text are passed to MessageBoxActivity as intent extras under these key
        // strings.
        intent.putExtra("MessageTitle", title);
        intent.putExtra("MessageText", text);

        context.startActivity(intent);
    }
}
