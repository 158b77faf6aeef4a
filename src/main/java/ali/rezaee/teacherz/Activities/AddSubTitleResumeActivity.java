/*
 * Writes one subtitle into the shared Global.tempResumeItems list, either by replacing the text of
 * an existing item or by inserting a new one beside it. onCreate reads the three intent extras
 * once and wires two buttons, and only the OK handler changes the list. Inserts work on a copied
 * list. The new item starts with the placeholder id 0. Every id at or above CurrentId moves to its
 * item's 1-based position, along with any parentId pointing at it. The shared list is then cleared
 * and refilled from the copy.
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

import app.models.TempResumeItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits or inserts one subtitle in Global.tempResumeItems. CurrentId is the item to edit or insert next
 * to, and ParentId is the parent of the new item. Place -1 edits, 1 inserts before and 2 inserts
 * after. Any other Place changes nothing but still returns RESULT_OK.
 */
public class AddSubTitleResumeActivity extends AppCompatActivity {
    public int place;
    public int currentId;
    public int parentId;

    public EditText txtText;
    public TextView btnOk;
    public TextView btnReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_add_sub_title_resume);

        // Bundle.getInt gives 0 for a missing key.
        currentId = getIntent().getExtras().getInt("CurrentId");
        parentId = getIntent().getExtras().getInt("ParentId");
        place = getIntent().getExtras().getInt("Place");

        txtText = (EditText) findViewById(R.id.txtAddSubTitleResumeText);
        btnOk = (TextView) findViewById(R.id.btnAddSubTitleResumeOk);
        btnReturn = (TextView) findViewById(R.id.btnAddSubTitleResumeReturn);

        txtText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Only editing mode shows existing text; the insert modes start with an empty field.
        if (place == -1) {
            txtText.setText(Global.resumeSubTitleText);
        }

        // Closing here sets no result, so the caller gets the default cancelled result and the
        // list is untouched.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the screen open with a message and leaves the list as it was.
                if (EditTextUtils.isEmpty(txtText)) {
                    UiUtils.showMessageBox(AddSubTitleResumeActivity.this, "هنوز متنی وارد نشده است!", "");
                } else {
                    List<TempResumeItem> tempList = new ArrayList<TempResumeItem>();
                    // Editing changes the first matching object in place, so tempList stays empty
                    // and ids and order are kept.
                    if (place == -1) {
                        for (TempResumeItem item : Global.tempResumeItems) {
                            if (item.id == currentId) {
                                item.text = txtText.getText().toString();

                                break;
                            }
                        }
                    } else if (place == 1) {
                        // Every old item is copied into a new object, with the placeholder put
                        // just ahead of the item holding CurrentId. If no item holds it, nothing
                        // is inserted, but the renumbering below still runs.
                        for (TempResumeItem item : Global.tempResumeItems) {
                            if (item.id == currentId) {
                                tempList.add(new TempResumeItem(0, txtText.getText().toString(), parentId));
                            }
                            tempList.add(new TempResumeItem(item.id, item.text, item.parentId));
                        }
                        // Working from the end raises the highest ids first, before lower ids move
                        // up onto their old values. Example with ids 1,2,3 and CurrentId 2: the
                        // copy is 1,0,2,3; index 3 turns 3 into 4, index 2 turns 2 into 3, index 1
                        // gives the placeholder 2, and the result is 1,2,3,4.
                        for (int i = tempList.size() - 1; i >= 0; i--) {
                            if (tempList.get(i).id >= currentId) {
                                int tempId = tempList.get(i).id;
                                for (TempResumeItem tempItem : tempList) {
                                    if (tempItem.id == tempId) {
                                        tempItem.id = i + 1;
                                    }
                                    if (tempItem.parentId == tempId) {
                                        tempItem.parentId = i + 1;
                                    }
                                }
                            } else if (tempList.get(i).id == 0) {
                                // With a positive CurrentId the placeholder's 0 falls below it and
                                // lands here, taking CurrentId, the old id of the item it now
                                // precedes.
                                tempList.get(i).id = currentId;
                            }
                        }
                        // Clearing and refilling keeps the same list object, so anything holding
                        // Global.tempResumeItems sees the new content.
                        Global.tempResumeItems.clear();
                        for (TempResumeItem item : tempList) {
                            Global.tempResumeItems.add(new TempResumeItem(item.id, item.text, item.parentId));
                        }
                    } else if (place == 2) {
                        // Inserting after: the placeholder follows the item holding CurrentId and
                        // later takes CurrentId + 1, so ids 1,2,3 with CurrentId 2 go from 1,2,0,3
                        // to 1,2,3,4.
                        for (TempResumeItem item : Global.tempResumeItems) {
                            tempList.add(new TempResumeItem(item.id, item.text, item.parentId));
                            if (item.id == currentId) {
                                tempList.add(new TempResumeItem(0, txtText.getText().toString(), parentId));
                            }
                        }
                        for (int i = tempList.size() - 1; i >= 0; i--) {
                            if (tempList.get(i).id >= currentId) {
                                int tempId = tempList.get(i).id;
                                for (TempResumeItem tempItem : tempList) {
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
                        Global.tempResumeItems.clear();
                        for (TempResumeItem item : tempList) {
                            Global.tempResumeItems.add(new TempResumeItem(item.id, item.text, item.parentId));
                        }
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
