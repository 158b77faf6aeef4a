package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.EditTextUtils;

import app.ui.UiUtils;

import app.models.SyllabusItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity responsible for adding a title to, or editing a title of, the syllabus
 */
public class AddTitleSyllabusActivity extends AppCompatActivity
{
    /**
     * Id of the selected title, read from the CurrentId extra; 0 means the syllabus is empty. The
     * inserting branches reassign ids as list position + 1.
     */
    public int currentId;
    public TextView saveButton, cancelButton;
    public EditText titleInput;
    /**
     * Selects the action: -1 edits, 0 inserts a sub title after the selected block, 1 inserts a
     * main title before it, 2 inserts a main title after the block. Bundle.getInt gives 0 when the
     * extra is absent, so a missing Place means sub title insertion.
     */
    public int place;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_add_title_syllabus);
        currentId = getIntent().getExtras().getInt("CurrentId");
        place = getIntent().getExtras().getInt("Place");
        titleInput = findViewById(R.id.txtAddTitleSyllabusText);
        saveButton = findViewById(R.id.btnAddTitleSyllabusOk);
        cancelButton = findViewById(R.id.btnAddTitleSyllabusReturn);

        titleInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // In edit mode the input starts from Global.titleText.
        if(place == -1)
            titleInput.setText(Global.titleText);

        cancelButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        saveButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // An empty input only shows a message; the syllabus stays unchanged and
                        // the screen stays open.
                        if(EditTextUtils.isEmpty(titleInput))
                        {
                            UiUtils.showMessageBox(AddTitleSyllabusActivity.this, "هنوز متنی وارد نشده است!", "");
                            return;
                        }

                        //this list is used to temporarily store all the items of the syllabus,
                        //including the new one
                        List<SyllabusItem> items = new ArrayList<>();

                        //inserting new title
                        if(currentId == 0) //no item in list
                            Global.syllabusItems.add(new SyllabusItem(1, titleInput.getText().toString(), 0));
                        else if(place == -1) //edit mode
                        {
                            for(SyllabusItem item : Global.syllabusItems)
                            {
                                if(item.id == currentId)
                                {
                                    item.text = titleInput.getText().toString();
                                    break;
                                }
                            }
                        }
                        else if(place == 0) //after the selected title and its sub titles, as a sub title
                        {
                            boolean added = false;
                            // Scanning from the end, the first match is the last row of the
                            // selected title's block (the title or one of its children), so the
                            // new row lands right after it. If nothing matches currentId, no row
                            // is inserted. Rows are copied so Global.syllabusItems is untouched
                            // until the ids are final.
                            for(int i = Global.syllabusItems.size() - 1; i >= 0; i--)
                            {
                                SyllabusItem item = Global.syllabusItems.get(i);
                                if(!added && (item.id == currentId || item.parentId == currentId))
                                {
                                    items.add(0, new SyllabusItem(0 /*auto id*/,
                                                        titleInput.getText().toString(),
                                                        currentId));
                                    added = true;
                                }

                                items.add(0, new SyllabusItem(item.id, item.text, item.parentId));
                            }

                            //making ids and parent ids correct
                            for(int i = items.size() - 1; i >= 0; i--)
                            {
                                // Renumbering runs from the end because ids only move up by one:
                                // going forward, id k would become k+1 and then be caught again as
                                // the next row. Example: ids 1, 2 (parent 1), 3 with currentId 1
                                // give rows 1, 2, new, 3, which end as 1, 2, 3 (new, parent 1), 4.
                                SyllabusItem oldItem = items.get(i);
                                // For a positive currentId the new row's id 0 always falls through
                                // to the else branch.
                                int oldId = oldItem.id;
                                //items from the current id on get new ids
                                if(oldId >= currentId)
                                {
                                    for(SyllabusItem item : items)
                                    {
                                        //nothing will happen for for new title
                                        if(item.id == oldId)
                                            item.id = i + 1;
                                        //change the id. new title has parentId = currentId
                                        if(item.parentId == oldId)
                                            item.parentId = i + 1;
                                    }
                                }
                                else if(oldId == 0) //new item
                                    oldItem.id = i + 1;
                            } //for(int i = items.size() - 1; i >= 0; i--)

                            //copy the result items to the syllabus
                            Global.syllabusItems.clear();
                            // The global list is replaced only after every id and parentId is
                            // final.
                            for(SyllabusItem item : items)
                                Global.syllabusItems.add(new SyllabusItem(item.id,
                                                                item.text,
                                                                item.parentId));

                        } //else if(place == 0)
                        else if(place == 1) //before the selected title, as a main title
                        {
                            // The new main title goes straight before the selected row; if
                            // currentId is not found nothing is inserted.
                            for(SyllabusItem item : Global.syllabusItems)
                            {
                                if(item.id == currentId) //inserting new title before the current one
                                    items.add(new SyllabusItem(0 /*auto id*/,
                                                      titleInput.getText().toString(),
                                                      0));

                                items.add(new SyllabusItem(item.id, item.text, item.parentId));
                            }

                            //making ids and parent ids correct
                            for(int i = items.size() - 1; i >= 0; i--)
                            {
                                // Rows from the selected one on shift up by one, with children's
                                // parentId following; the new row takes the selected title's old
                                // id. Example: ids 1, 2 (parent 1), 3 with currentId 3 give 1, 2,
                                // 3 (new), 4.
                                SyllabusItem oldItem = items.get(i);
                                int oldId = oldItem.id;
                                //items from the current id on get new ids
                                if(oldId >= currentId)
                                {
                                    for(SyllabusItem item : items)
                                    {
                                        //nothing will happen for for new title
                                        if(item.id == oldId)
                                            item.id = i + 1;
                                        //change the id. new title has parentId = 0
                                        if(item.parentId == oldId)
                                            item.parentId = i + 1;
                                    }
                                }
                                else if(oldId == 0) //new item
                                    oldItem.id = currentId;
                            } //for(int i = items.size() - 1; i >= 0; i--)

                            //copy the result items to the syllabus
                            Global.syllabusItems.clear();
                            for(SyllabusItem item : items)
                                Global.syllabusItems.add(new SyllabusItem(item.id,
                                                                item.text,
                                                                item.parentId));
                        } //else if(place == 1)
                        else if(place == 2) //after the selected title and its sub titles, as a main title
                        {
                            boolean added = false;
                            // Same block search as place 0, but the new row is a main title with
                            // parentId 0.
                            for(int i = Global.syllabusItems.size() - 1; i >= 0; i--)
                            {
                                SyllabusItem item = Global.syllabusItems.get(i);
                                if(!added && (item.id == currentId || item.parentId == currentId))
                                {
                                    items.add(0, new SyllabusItem(0 /*auto id*/,
                                            titleInput.getText().toString(),
                                            0));
                                    added = true;
                                }

                                items.add(0, new SyllabusItem(item.id, item.text, item.parentId));
                            }

                            //making ids and parent ids correct
                            for(int i = items.size() - 1; i >= 0; i--)
                            {
                                // Same backward renumbering as place 0. Example: ids 1, 2 (parent
                                // 1), 3 with currentId 1 give 1, 2, 3 (new, parent 0), 4.
                                SyllabusItem oldItem = items.get(i);
                                int oldId = oldItem.id;
                                //items from the current id on get new ids
                                if(oldId >= currentId)
                                {
                                    for(SyllabusItem item : items)
                                    {
                                        //nothing will happen for for new title
                                        if(item.id == oldId)
                                            item.id = i + 1;
                                        //change the id. new title has parentId = 0
                                        if(item.parentId == oldId)
                                            item.parentId = i + 1;
                                    }
                                }
                                else if(oldId == 0) //new item
                                    oldItem.id = i + 1;
                            } //for(int i = items.size() - 1; i >= 0; i--)

                            //copy the result items to the syllabus
                            Global.syllabusItems.clear();
                            for(SyllabusItem item : items)
                                Global.syllabusItems.add(new SyllabusItem(item.id,
                                                                item.text,
                                                                item.parentId));
                        } //else if(place == 2)

                        //telling the calling activity that adding is done
                        setResult(RESULT_OK);
                        finish();
                    } //public void onClick(View v)
                }
        );
    }
}
