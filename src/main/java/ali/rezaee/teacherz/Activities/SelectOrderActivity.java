/*
 * Keeps a two-part sort choice (field and direction) in selectedField and selectedDirection,
 * starting from Global.activeOrder when that is positive. Each option click sets one part and
 * repaints through updateFieldSelection or updateDirectionSelection. Those methods also fill in
 * the other part with its first option if it is still unset, so a single click yields a complete
 * choice. The reset button clears both parts without that fill-in. Only the commit button writes
 * the result back and reports RESULT_OK.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user pick a sort field (1 first name, 2 last name, 3 age) and a direction (1 ascending,
 * 2 descending), where 0 means nothing is chosen. The choice is stored in Global.activeOrder as
 * field * 10 + direction.
 */
public class SelectOrderActivity extends AppCompatActivity {
    /**
     * The options are plain TextViews that look selected or unselected only through the colors and
     * drawables set by the two update methods.
     */
    public TextView firstNameRadio, lastNameRadio, ageRadio, ascRadio, descRadio, commitButton, defaultButton, returnButton;
    /**
     * Both parts hold 0 until chosen and are read by the commit listener and by each update
     * method's fill-in check.
     */
    public int selectedField = 0;
    public int selectedDirection = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_order);

        firstNameRadio = findViewById(R.id.radioFirstName);
        lastNameRadio = findViewById(R.id.radioLastName);
        ageRadio = findViewById(R.id.radioAge);
        ascRadio = findViewById(R.id.radioAsc);
        descRadio = findViewById(R.id.radioDesc);
        commitButton = findViewById(R.id.btnOrderCommit);
        defaultButton = findViewById(R.id.btnOrderDefault);
        returnButton = findViewById(R.id.btnOrderReturn);

        // The stored order encodes the field in the tens digit and the direction in the units digit
        int activeOrder = Global.activeOrder;
        // Zero means no stored order, so the screen opens with nothing highlighted; for example 32
        // splits into field 3 and direction 2.
        if (activeOrder > 0) {
            selectedField = activeOrder / 10;
            selectedDirection = activeOrder % 10;

            // Passing false allows fill-in, but with both parts already restored neither method
            // changes anything beyond repainting.
            updateFieldSelection(selectedField, false);
            updateDirectionSelection(selectedDirection, false);
        }

        // Each option listener records its code and repaints; a first field click on an empty
        // screen also selects ascending through the fill-in.
        firstNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedField = 1;
                updateFieldSelection(selectedField, false);
            }
        });

        lastNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedField = 2;
                updateFieldSelection(selectedField, false);
            }
        });

        ageRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedField = 3;
                updateFieldSelection(selectedField, false);
            }
        });

        ascRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDirection = 1;
                updateDirectionSelection(selectedDirection, false);
            }
        });

        descRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDirection = 2;
                updateDirectionSelection(selectedDirection, false);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index;

                // Stores 0 unless both parts are set, so a reset followed by commit clears the
                // order; field 2 with direction 1 becomes 21.
                index = selectedField != 0 && selectedDirection != 0 ? selectedField * 10 + selectedDirection : 0;
                Global.activeOrder = index;
                setResult(RESULT_OK);
                finish();
            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true suppresses the fill-in, which would otherwise at once re-select
                // first name and ascending and make a cleared state impossible.
                selectedDirection = selectedField = 0;
                updateFieldSelection(selectedField, true);
                updateDirectionSelection(selectedDirection, true);
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setResult, so Global.activeOrder keeps its previous value.
                finish();
            }
        });
    }

    /**
     * Resets all three field options to the unselected color and drawable, then highlights the one
     * matching selected; a value outside 1 to 3 leaves all three unselected.
     */
    public final void updateFieldSelection(int selected, boolean isDefault) {
        firstNameRadio.setTextColor(Color.parseColor("#555555"));
        lastNameRadio.setTextColor(Color.parseColor("#555555"));
        ageRadio.setTextColor(Color.parseColor("#555555"));
        firstNameRadio.setBackground(getDrawable(R.drawable.item_deselected));
        lastNameRadio.setBackground(getDrawable(R.drawable.item_deselected));
        ageRadio.setBackground(getDrawable(R.drawable.item_deselected));

        if (selected == 1) {
            firstNameRadio.setTextColor(getResources().getColor(R.color.colorPrimary));
            firstNameRadio.setBackground(getDrawable(R.drawable.item_selected));
        } else if (selected == 2) {
            lastNameRadio.setTextColor(getResources().getColor(R.color.colorPrimary));
            lastNameRadio.setBackground(getDrawable(R.drawable.item_selected));
        } else if (selected == 3) {
            ageRadio.setTextColor(getResources().getColor(R.color.colorPrimary));
            ageRadio.setBackground(getDrawable(R.drawable.item_selected));
        }

        // Fill-in for a field chosen before any direction: when the caller has set a nonzero
        // field, the nested call finds that field and does not call back again.
        if (!isDefault && selectedDirection == 0) {
            selectedDirection = 1;
            updateDirectionSelection(selectedDirection, false);
        }
    }

    /**
     * Mirrors updateFieldSelection for the two direction options: repaint all, highlight the match
     * for 1 or 2, and, unless isDefault, default an unset field.
     */
    public final void updateDirectionSelection(int selected, boolean isDefault) {
        ascRadio.setTextColor(Color.parseColor("#555555"));
        descRadio.setTextColor(Color.parseColor("#555555"));
        ascRadio.setBackground(getDrawable(R.drawable.item_deselected));
        descRadio.setBackground(getDrawable(R.drawable.item_deselected));

        if (selected == 1) {
            ascRadio.setTextColor(getResources().getColor(R.color.colorPrimary));
            ascRadio.setBackground(getDrawable(R.drawable.item_selected));
        } else if (selected == 2) {
            descRadio.setTextColor(getResources().getColor(R.color.colorPrimary));
            descRadio.setBackground(getDrawable(R.drawable.item_selected));
        }

        // Choosing a direction first therefore also selects first name (1), so after any click
        // commit sees either both parts or neither.
        if (!isDefault && selectedField == 0) {
            selectedField = 1;
            updateFieldSelection(selectedField, false);
        }
    }
}
