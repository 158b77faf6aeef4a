/*
 * Adds or edits a title in the shared Global.tempResumeItems list, where new titles get parentId 0
 * and a subtitle holds its title's id as parentId. onCreate reads the extras and wires two
 * buttons. The OK handler tests CurrentId 0 before Place, so that case ignores Place. The other
 * inserts copy the list with a placeholder item of id 0 and move ids from CurrentId upward to
 * their 1-based positions along with parentId references, then clear and refill the shared list.
 * Place 0 and 2 find the end of a title's block by scanning backwards for its last item, while
 * Place 1 scans forwards for the title itself.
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
 * Adds or edits a title in Global.tempResumeItems. CurrentId 0 adds the first title. Place -1 edits.
 * Place 0 adds a subtitle at the end of the block of title CurrentId. Place 1 adds a title before
 * it, and Place 2 adds a title after its block.
 */
public class AddTitleResumeActivity extends AppCompatActivity {
    public int place;
    public int currentId;

    public EditText txtText;
    public TextView btnOk;
    public TextView btnReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_add_title_resume);

        // A missing CurrentId reads as 0 and so takes the first-title branch whatever Place holds.
        currentId = getIntent().getExtras().getInt("CurrentId");
        place = getIntent().getExtras().getInt("Place");

        txtText = (EditText) findViewById(R.id.txtAddTitleResumeText);
        btnOk = (TextView) findViewById(R.id.btnAddTitleResumeOk);
        btnReturn = (TextView) findViewById(R.id.btnAddTitleResumeReturn);

        txtText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Only editing mode shows existing text.
        if (place == -1) {
            txtText.setText(Global.resumeTitleText);
        }

        // Leaves with no result set, so the caller sees a cancelled result.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a message and changes nothing.
                if (EditTextUtils.isEmpty(txtText)) {
                    UiUtils.showMessageBox(AddTitleResumeActivity.this, "هنوز متنی وارد نشده است!", "");
                } else {
                    List<TempResumeItem> tempList = new ArrayList<TempResumeItem>();
                    if (currentId == 0) {
                        // The title is appended at the end with id 1, and no renumbering pass
                        // runs.
                        Global.tempResumeItems.add(new TempResumeItem(1, txtText.getText().toString(), 0));
                    } else if (place == -1) {
                        // Changes the first matching item in place; ids and order stay.
                        for (TempResumeItem item : Global.tempResumeItems) {
                            if (item.id == currentId) {
                                item.text = txtText.getText().toString();

                                break;
                            }
                        }
                    } else if (place == 0) {
                        // Set once the placeholder is placed, so only the first block item met
                        // from the end gets one.
                        boolean flag = false;

                        // Scanning backwards and adding each copy at index 0 keeps the original
                        // order. Since the placeholder is added before its trigger item's copy, it
                        // ends up right after that item.
                        for (int i = Global.tempResumeItems.size() - 1; i >= 0; i--) {
                            TempResumeItem item = Global.tempResumeItems.get(i);

                            if (!flag) {
                                // An item is in the block if it is the title or has the title as
                                // parent.
                                if (item.id == currentId || item.parentId == currentId) {
                                    tempList.add(0, new TempResumeItem(0, txtText.getText().toString(), currentId));

                                    flag = true;
                                }
                            }
                            tempList.add(0, new TempResumeItem(item.id, item.text, item.parentId));
                        }
                        // Example with 1 (title), 2 (parent 1), 3 (title), 4 (parent 3) and
                        // CurrentId 1: the copy is 1,2,0,3,4. Going backwards, 4 becomes 5, 3
                        // becomes 4 and drags item 5's parent to 4, and the placeholder takes 3.
                        // The result is 1,2,3 (parent 1),4,5 (parent 4).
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
                                // The placeholder takes its own index + 1, as its slot depends on
                                // the block's length rather than on CurrentId.
                                tempList.get(i).id = i + 1;
                            }
                        }
                        // Refilling keeps the same list object for every holder of
                        // Global.tempResumeItems.
                        Global.tempResumeItems.clear();
                        for (TempResumeItem item : tempList) {
                            Global.tempResumeItems.add(new TempResumeItem(item.id, item.text, item.parentId));
                        }
                    } else if (place == 1) {
                        for (TempResumeItem item : Global.tempResumeItems) {
                            if (item.id == currentId) {
                                // The new title, with parent 0, goes just ahead of the title
                                // holding CurrentId.
                                tempList.add(new TempResumeItem(0, txtText.getText().toString(), 0));
                            }
                            tempList.add(new TempResumeItem(item.id, item.text, item.parentId));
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
                                // The placeholder takes CurrentId, the old id of the title it now
                                // precedes, while ids from CurrentId on move to their new
                                // positions.
                                tempList.get(i).id = currentId;
                            }
                        }
                        Global.tempResumeItems.clear();
                        for (TempResumeItem item : tempList) {
                            Global.tempResumeItems.add(new TempResumeItem(item.id, item.text, item.parentId));
                        }
                    } else if (place == 2) {
                        // Same backward scan as Place 0, but the placeholder has parent 0, so a
                        // new title follows the last item of the block.
                        boolean flag = false;

                        for (int i = Global.tempResumeItems.size() - 1; i >= 0; i--) {
                            TempResumeItem item = Global.tempResumeItems.get(i);

                            if (!flag) {
                                if (item.id == currentId || item.parentId == currentId) {
                                    tempList.add(0, new TempResumeItem(0, txtText.getText().toString(), 0));

                                    flag = true;
                                }
                            }
                            tempList.add(0, new TempResumeItem(item.id, item.text, item.parentId));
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
                                // Takes its own position, as in Place 0.
                                tempList.get(i).id = i + 1;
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
