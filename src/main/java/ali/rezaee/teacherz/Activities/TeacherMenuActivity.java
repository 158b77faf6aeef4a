/*
 * Shows a small menu for one teacher row and sends the chosen item back to the caller. onCreate
 * copies the row position, profile id and mobile from the launching intent's extras and shows
 * either the bookmark or the remove-bookmark item, based on "IsBookmark". onClickMenuItem returns
 * those values unchanged, plus the clicked view's id, and then finishes.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TeacherMenuActivity extends AppCompatActivity {
    public LinearLayout bookmarkButton;
    public LinearLayout removeBookmarkButton;

    public int rowPosition;
    public Long profileId;
    public String mobile;

    /**
     * The clicked view's id is the only thing that tells the caller which item was chosen. The
     * other extras are echoed so the caller can find the row again.
     */
    public void onClickMenuItem(View view) {
        Intent data = new Intent();
        data.putExtra("RowPosition", rowPosition);
        data.putExtra("ProfileId", profileId);
        data.putExtra("Mobile", mobile);
        data.putExtra("SelectedItem", view.getId());

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teacher_menu);

        bookmarkButton = findViewById(R.id.btnTeacherMenuBookmark);
        removeBookmarkButton = findViewById(R.id.btnTeacherMenuRemoveBookmark);

        // Needs the launching intent to carry extras. A missing "ProfileId" becomes 0 through
        // getLong.
        rowPosition = getIntent().getExtras().getInt("RowPosition");
        profileId = getIntent().getExtras().getLong("ProfileId");
        mobile = getIntent().getExtras().getString("Mobile");

        boolean isBookmark = getIntent().getExtras().getBoolean("IsBookmark");

        // Exactly one of the two bookmark items is visible, based on whether the row is already
        // bookmarked.
        if (isBookmark) {
            bookmarkButton.setVisibility(View.GONE);
            removeBookmarkButton.setVisibility(View.VISIBLE);
        } else {
            bookmarkButton.setVisibility(View.VISIBLE);
            removeBookmarkButton.setVisibility(View.GONE);
        }
    }
}
