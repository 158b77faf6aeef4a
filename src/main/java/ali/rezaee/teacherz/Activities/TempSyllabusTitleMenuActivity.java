/*
 * Shows a five-item menu for a syllabus title and returns the choice to the caller. Each item's
 * click listener builds a result intent through IntentFactory with "SelectedItem" set to "Edit",
 * "Remove", "AddUp", "AddDown" or "AddSubTitle", sets it with RESULT_OK and finishes. Compared
 * with the syllabus subtitle menu, only the "AddSubTitle" item is new. Leaving without a tap sends
 * no result intent.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.IntentFactory;

import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reads no extras, so the caller must remember which title was tapped.
 */
public class TempSyllabusTitleMenuActivity extends AppCompatActivity {
    public LinearLayout editItem;
    public LinearLayout removeItem;
    public LinearLayout addUpItem;
    public LinearLayout addDownItem;
    public LinearLayout addSubTitleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_temp_syllabus_title_menu);

        editItem = findViewById(R.id.itemTempSyllabusTitleEdit);
        removeItem = findViewById(R.id.itemTempSyllabusTitleRemove);
        addUpItem = findViewById(R.id.itemTempSyllabusTitleAddUp);
        addDownItem = findViewById(R.id.itemTempSyllabusTitleAddDown);
        addSubTitleItem = findViewById(R.id.itemTempSyllabusTitleAddSubTitle);

        // Every listener sets the result before finishing, so the caller receives the choice.
        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = IntentFactory.createIntent("SelectedItem", "Edit");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = IntentFactory.createIntent("SelectedItem", "Remove");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The up and down items differ only in their returned string. The caller decides where the
        // new title goes.
        addUpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = IntentFactory.createIntent("SelectedItem", "AddUp");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        addDownItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = IntentFactory.createIntent("SelectedItem", "AddDown");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // This item is the one this title menu adds over the subtitle menu. It asks the caller to
        // add a subtitle under this title.
        addSubTitleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = IntentFactory.createIntent("SelectedItem", "AddSubTitle");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
