/*
 * Edits or inserts one subtitle in the shared Global.syllabusItems list, steered by the CurrentId,
 * ParentId and Place extras read once in onCreate. Place -1 replaces the text of the item holding
 * CurrentId, with the field prefilled from Global.subTitleText. Place 1 inserts a new item with
 * parent ParentId before that item, and Place 2 inserts it after. Any other Place leaves the list
 * alone but still returns RESULT_OK. Inserts renumber ids from CurrentId upward to 1-based
 * positions in a copied list and move parentId references with them, then clear and refill the
 * shared list.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.callbacks.EditTextUtils;
import app.ui.UiUtils;

import app.models.SyllabusItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The OK handler takes the same steps as in AddSubTitleResumeActivity, on SyllabusItem objects.
 */
public class AddSubTitleSyllabusActivity extends AppCompatActivity {
    public int place;
    public int currentId;
    public int parentId;

    public EditText txtText;
    public TextView btnOk;
    public TextView btnReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_add_sub_title_syllabus);

        // A missing key reads as 0, and Place 0 matches no branch of the OK handler.
        currentId = getIntent().getExtras().getInt("CurrentId");
        parentId = getIntent().getExtras().getInt("ParentId");
        place = getIntent().getExtras().getInt("Place");

        txtText = (EditText) findViewById(R.id.txtAddSubTitleSyllabusText);
        btnOk = (TextView) findViewById(R.id.btnAddSubTitleSyllabusOk);
        btnReturn = (TextView) findViewById(R.id.btnAddSubTitleSyllabusReturn);

        txtText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        if (place == -1) {
            txtText.setText(Global.subTitleText);
        }

        // Leaves without setting a result, so the caller sees it as cancelled.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input only shows a message; the screen stays open.
                if (EditTextUtils.isEmpty(txtText)) {
                    UiUtils.showMessageBox(AddSubTitleSyllabusActivity.this, "هنوز متنی وارد نشده است!", "");
                } else {
                    List<SyllabusItem> tempList = new ArrayList<SyllabusItem>();
                    // The first matching item is changed in place, so ids and order stay as they
                    // were.
                    if (place == -1) {
                        for (SyllabusItem item : Global.syllabusItems) {
                            if (item.id == currentId) {
                                item.text = txtText.getText().toString();

                                break;
                            }
                        }
                    } else if (place == 1) {
                        // Old items are copied into new objects, and the placeholder with id 0
                        // goes just ahead of the item holding CurrentId.
                        for (SyllabusItem item : Global.syllabusItems) {
                            if (item.id == currentId) {
                                tempList.add(new SyllabusItem(0, txtText.getText().toString(), parentId));
                            }
                            tempList.add(new SyllabusItem(item.id, item.text, item.parentId));
                        }
                        // Example with items 1, 2 and 3 (parent 2), CurrentId 2 and ParentId 1:
                        // the copy is 1,0,2,3. Index 3 makes 3 into 4. Index 2 makes 2 into 3 and
                        // moves item 4's parent from 2 to 3. Index 1 gives the placeholder 2,
                        // ending as 1,2,3,4 with the last parent 3.
                        for (int i = tempList.size() - 1; i >= 0; i--) {
                            if (tempList.get(i).id >= currentId) {
                                int tempId = tempList.get(i).id;
                                for (SyllabusItem tempItem : tempList) {
                                    if (tempItem.id == tempId) {
                                        tempItem.id = i + 1;
                                    }
                                    if (tempItem.parentId == tempId) {
                                        tempItem.parentId = i + 1;
                                    }
                                }
                            } else if (tempList.get(i).id == 0) {
                                tempList.get(i).id = currentId;
                            }
                        }
                        // Refilling the same list object keeps every holder of
                        // Global.syllabusItems looking at the new content.
                        Global.syllabusItems.clear();
                        for (SyllabusItem item : tempList) {
                            Global.syllabusItems.add(new SyllabusItem(item.id, item.text, item.parentId));
                        }
                    } else if (place == 2) {
                        // The placeholder follows the item holding CurrentId and later takes
                        // CurrentId + 1.
                        for (SyllabusItem item : Global.syllabusItems) {
                            tempList.add(new SyllabusItem(item.id, item.text, item.parentId));
                            if (item.id == currentId) {
                                tempList.add(new SyllabusItem(0, txtText.getText().toString(), parentId));
                            }
                        }
                        for (int i = tempList.size() - 1; i >= 0; i--) {
                            if (tempList.get(i).id >= currentId) {
                                int tempId = tempList.get(i).id;
                                for (SyllabusItem tempItem : tempList) {
                                    if (tempItem.id == tempId) {
                                        tempItem.id = i + 1;
                                    }
                                    if (tempItem.parentId == tempId) {
                                        tempItem.parentId = i + 1;
                                    }
                                }
                            } else if (tempList.get(i).id == 0) {
                                tempList.get(i).id = currentId + 1;
                            }
                        }
                        Global.syllabusItems.clear();
                        for (SyllabusItem item : tempList) {
                            Global.syllabusItems.add(new SyllabusItem(item.id, item.text, item.parentId));
                        }
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
