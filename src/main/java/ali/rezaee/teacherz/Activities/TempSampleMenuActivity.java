/*
 * Shows a menu for a sample file. onCreate copies the row position, folder name and file name from
 * the launching intent's extras, and onClickMenuItem sends them back unchanged with RESULT_OK
 * before finishing.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class TempSampleMenuActivity extends AppCompatActivity {
    public int rowPosition;
    public String folderName;
    public String fileName;

    /**
     * Puts no item id in the result, so the caller learns only that an item was chosen, not which
     * one.
     */
    public void onClickMenuItem(View view) {
        Intent data = new Intent();
        data.putExtra("RowPosition", rowPosition);
        data.putExtra("FolderName", folderName);
        data.putExtra("FileName", fileName);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_sample_menu);

        // Needs the launching intent to carry extras. A missing "RowPosition" becomes 0.
        rowPosition = getIntent().getExtras().getInt("RowPosition");
        folderName = getIntent().getExtras().getString("FolderName");
        fileName = getIntent().getExtras().getString("FileName");
    }
}
